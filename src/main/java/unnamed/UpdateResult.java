/*
 * Mutable holder for an update check result: a ready flag, a message, a URL and an AdInfo. Values
 * are stored as given; ready is false and the rest are null until set.
 */
package unnamed;

public class UpdateResult {
    private boolean ready;
    private String message;
    private String url;
    private AdInfo adInfo;

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
