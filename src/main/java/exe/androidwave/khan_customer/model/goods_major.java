/*
 * Plain holder of seven strings, id, name, title, price, img, description and discount, with no
 * defaults.
 */
package exe.androidwave.khan_customer.model;

public class goods_major {
    String id;
    String name;
    String title;
    String price;
    String img;
    String description;
    /**
     * price and discount are both text, so a caller wanting a reduced price must parse both, and a
     * null or non-numeric value makes that parse throw.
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
