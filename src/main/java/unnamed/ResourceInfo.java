/*
 * Plain holder for a resource's id, md5, path and size. The startup ad code reads path as the
 * image URL, md5 as the link to open and size as a SplashAdView argument.
 */
package unnamed;

public class ResourceInfo {
    private int id;
    private String md5;
    private String path;
    private int size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
