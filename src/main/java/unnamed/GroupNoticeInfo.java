/*
 * Mutable bean describing one group notice, filled by GroupNoticeHandler through the setters. Gson
 * serializes its fields directly, so each field name is the JSON key the page sees, and renaming a
 * field changes that key.
 */
package unnamed;

import java.util.UUID;

public class GroupNoticeInfo {
    /**
     * id is unrelated to the SDK msgId, so handling the same SDK notice twice yields two different
     * ids.
     */
    private String id;
    /**
     * status holds the ordinal of the SDK notice type taken at construction, so it depends on the
     * declaration order of the SDK enum.
     */
    private int status;
    private String sender;
    private String groupId;
    private String groupName;
    private String admin;
    private String nickName;
    /**
     * confirm carries the SDK confirm value for invite and reply notices, but the caller's level
     * (1) for modify notices.
     */
    private int confirm;
    private String member;
    private long dateCreated;
    private boolean discuss;
    /**
     * declared is shared: it holds the declared text for join, propose and invite notices, the
     * role message for role changes, and the modification document for MODIFY_GROUP.
     */
    private String declared;
    /**
     * type repeats status once a filler sets it and stays 0 otherwise.
     */
    private int type;
    private int priority;
    private int level;
    /**
     * msgId is the SDK message id, reused as the notification's message id.
     */
    private String msgId;
    public GroupNoticeInfo(int status){
        // The id is an md5 of a random UUID, so notices created in the same millisecond differ.
        this.setId(CordovaUtils.md5(UUID.randomUUID().toString()));
        this.setStatus(status);
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConfirm() {
        return confirm;
    }

    public void setConfirm(int confirm) {
        this.confirm = confirm;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDeclared() {
        return declared;
    }

    public void setDeclared(String declared) {
        this.declared = declared;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isDiscuss() {
        return discuss;
    }

    public void setDiscuss(boolean discuss) {
        this.discuss = discuss;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
