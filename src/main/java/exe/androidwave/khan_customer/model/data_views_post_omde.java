/*
 * Holds three strings, id, name and img, with no defaults, so readers must allow null for any
 * field that was not set.
 */
package exe.androidwave.khan_customer.model;

public class data_views_post_omde {
    String id;
    String name;
    String img;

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
}
