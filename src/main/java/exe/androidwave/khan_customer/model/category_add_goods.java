/*
 * Holds a string id and name, each null until its setter runs.
 */
package exe.androidwave.khan_customer.model;

public class category_add_goods {
    String id;
    String name;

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
