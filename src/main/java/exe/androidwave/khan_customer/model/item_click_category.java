/*
 * Plain holder of eight strings, id, name, description, img, price_orginal, discount, date and
 * seller_name, each with a getter and setter and null until set.
 */
package exe.androidwave.khan_customer.model;

public class item_click_category {
    String id;
    String name;
    String description;
    String img;
    /**
     * Kept as text like every field here; arithmetic with discount needs both values parsed, and
     * "12,000" with a separator would not parse as an integer.
     */
    String price_orginal;
    String discount;
    /**
     * date is stored unparsed, exactly as set.
     */
    String date;
    String seller_name;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice_orginal() {
        return price_orginal;
    }

    public void setPrice_orginal(String price_orginal) {
        this.price_orginal = price_orginal;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }
}
