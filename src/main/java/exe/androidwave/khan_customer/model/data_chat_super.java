/*
 * Plain holder of seven strings, tid, name, img, flag, date, time and text, each with its own
 * getter and setter and none given a default.
 */
package exe.androidwave.khan_customer.model;

public class data_chat_super {
    String tid;
    String name;
    String img;
    /**
     * flag is a string, so it must be compared with equals; an unset flag is null.
     */
    String flag;
    /**
     * date and time are kept apart and unparsed, in whatever form the setter received.
     */
    String date;
    String time;
    String text;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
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

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
