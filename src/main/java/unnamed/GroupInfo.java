/*
 * Holds a group's fields as plain mutable bean properties, each with a getter and setter, and
 * nothing validates or links them. Only the constructor sets values itself, giving the object a
 * generated local id and the supplied type.
 */
package unnamed;

public class GroupInfo {

    /**
     * Generated at construction by CordovaUtil.generateId from the current time in milliseconds as
     * text; setLocalId can replace it afterwards.
     */
    private String localId;
    private String name;
    /**
     * A plain long with no unit enforced; nothing in this class fills it in.
     */
    private long timestamp;
    private String description;
    private int type;
    private int status;
    private int level;
    private String owner;
    private String avatar;
    private String notice;
    private String intro;
    private String extra;
    private int count;
    private boolean enabled;
    private int role;
    private String remark;

    /**
     * Only type and localId are set here. Every other field keeps its Java default (null for
     * strings, 0 for numbers, false for enabled) until a setter runs.
     */
    public GroupInfo(int type) {
        // Concatenating with a string literal turns the long millisecond count into its decimal
        // text, so 123456 becomes "123456" before it reaches generateId.
        setLocalId(CordovaUtil.generateId("" + System.currentTimeMillis()));
        setType(type);
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
