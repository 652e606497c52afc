/*
 * Holds seven strings, id, name, description, photo_name, price, date and title, each with a
 * getter and setter, in an object that can be serialized whole.
 */
package exe.androidwave.khan_customer.model;

import java.io.Serializable;

/**
 * Because every field is a String, the whole object serializes and can travel in an Intent extra;
 * there is no serialVersionUID, so Java derives one from the class shape, and changing the fields
 * changes it.
 */
public class details_goods_omde_in_category implements Serializable {
    String id;
    String name;
    String description;
    String photo_name;
    String price;
    String date;
    String title;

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

    public String getPhoto_name() {
        return photo_name;
    }

    public void setPhoto_name(String photo_name) {
        this.photo_name = photo_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
