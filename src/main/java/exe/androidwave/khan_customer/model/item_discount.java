/*
 * Holds a string id and name, with a getter and setter for each, both null until set.
 */
package exe.androidwave.khan_customer.model;

public class item_discount {
    String id;
    String name;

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
}
