/*
 * Plain model holding a name and a public item_details_recyclerview_category that is created with
 * each object.
 */
package exe.androidwave.khan_customer.model;

public class item_shop_ott {
    String name;
    public item_details_recyclerview_category itemDetailsRecyclerviewCategory=new item_details_recyclerview_category();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
