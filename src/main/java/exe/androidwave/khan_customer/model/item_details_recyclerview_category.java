/*
 * Plain holder of six strings, id, name, img, price, name_omde and discount, each with a getter
 * and setter and none given a default.
 */
package exe.androidwave.khan_customer.model;

public class item_details_recyclerview_category {
    String id;
    String name;
    String img;
    String price;
    String name_omde;
    /**
     * discount and price are both text, so any computed figure needs them parsed, and an unset one
     * is null.
     */
    String discount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName_omde() {
        return name_omde;
    }

    public void setName_omde(String name_omde) {
        this.name_omde = name_omde;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
