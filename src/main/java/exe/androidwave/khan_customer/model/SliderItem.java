/*
 * Holds one image URL string behind a getter and setter, null until set.
 */
package exe.androidwave.khan_customer.model;

public class SliderItem {
    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
