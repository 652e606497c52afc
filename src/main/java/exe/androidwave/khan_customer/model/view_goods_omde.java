/*
 * Holds three strings, name, img and number, each through its own getter and setter.
 */
package exe.androidwave.khan_customer.model;

public class view_goods_omde {
    String name;
    String img;
    /**
     * number is text, so "10" sorts before "9" as a string; compare it numerically only after
     * parsing.
     */
    String number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
