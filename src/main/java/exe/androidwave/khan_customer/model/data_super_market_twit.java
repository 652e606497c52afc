package exe.androidwave.khan_customer.model;

public class data_super_market_twit {
    String id;
    String name;
    String img;
    String seller_name;
    /**
     * "1" when the row is selected. Starts at "0", since the list loads never set it
     * and the adapter compares it with "1".
     */
    String checkbox="0";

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

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(String checkbox) {
        this.checkbox = checkbox;
    }
}
