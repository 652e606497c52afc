/*
 * Holds a name and an image string, each read and written through its own accessors.
 */
package exe.androidwave.khan_customer.model;

public class item_shop_ott_category {
    String name;
    String img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
