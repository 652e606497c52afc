/*
 * Plain holder of six strings, id, name, photo, nickname, sellername and phone, each with a getter
 * and setter and null until set.
 */
package exe.androidwave.khan_customer.model;

public class major_seller {
    String id;
    String name;
    String photo;
    String nickname;
    String sellername;
    /**
     * A string keeps a leading zero, so "09150000011" stays intact where a numeric type would drop
     * the first digit.
     */
    String phone;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSellername() {
        return sellername;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
