/*
 * Plain holder of four strings, id, day, description and price, each null until its setter runs.
 */
package exe.androidwave.khan_customer.model;

public class account {
    String id;
    String day;
    String description;
    /**
     * price is text, so any sum or comparison must parse it first; compared as strings, "900"
     * sorts after "1000".
     */
    String price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
