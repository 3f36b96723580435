package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the login params; the credentials take the JS keys of IMKitLoginBean, and missing
 * number or boolean keys default to 0 and false.
 */
public class GroupRequest {
    @SerializedName("user_name")
    private String sessionId;
    @SerializedName("app_token")
    private String ownerId;
    private String groupId;
    @SerializedName("app_key")
    private String groupName;
    @SerializedName("voip_account")
    private String memberId;
    @SerializedName("voip_password")
    private String memberName;
    private int count;
    private boolean enabled;


    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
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

}
