/*
 * Plain mutable holder for one ad's id, link, title, image location, duration, type and text, each
 * with a getter and setter that store values as given. UpdateResult carries one of these, and
 * nothing here checks or converts a value.
 */
package unnamed;

public class AdInfo {
    /**
     * Until a setter runs, the int fields read as 0 and the String fields as null, so callers must
     * handle both.
     */
    private int adId;
    private String linkUrl;
    private String title;
    private String imgUrl;
    private int duration;
    private int type;
    private String text;

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
