/*
 * Plain holder of five strings, date, time, text, text_id and views_super_market, each with a
 * getter and setter and none given a default.
 */
package exe.androidwave.khan_customer.model;

public class review_post_chat_omde {
    String date;
    String time;
    String text;
    String text_id;
    /**
     * Like the rest, this is kept as text, so any numeric use needs a parse and must allow null.
     */
    String views_super_market;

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

    public String getText_id() {
        return text_id;
    }

    public void setText_id(String text_id) {
        this.text_id = text_id;
    }

    public String getViews_super_market() {
        return views_super_market;
    }

    public void setViews_super_market(String views_super_market) {
        this.views_super_market = views_super_market;
    }
}
