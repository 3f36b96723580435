/*
 * Holds the login settings that ImGroupPlugin.loginIM parses from the page's params before passing
 * them to ECKitManager.initAndLogin. It has no behavior beyond getters and setters.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the login params; the credentials take the JS keys of IMKitLoginBean, and missing
 * number or boolean keys default to 0 and false.
 */
public class ImLoginParams {
    /**
     * The annotation value, not the field name, decides the JSON key, so renaming these fields
     * leaves the expected keys unchanged.
     */
    @SerializedName("user_name")
    private String userName;
    @SerializedName("app_token")
    private String appToken;
    /**
     * groupId, count and enabled have no SerializedName, so the JSON must use exactly these
     * camel-case keys. By contrast, user_name maps to userName, and a key spelled userName would
     * be ignored.
     */
    private String groupId;
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("voip_account")
    private String voipAccount;
    @SerializedName("voip_password")
    private String voipPassword;
    private int count;
    private boolean enabled;


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getVoipAccount() {
        return voipAccount;
    }

    public void setVoipAccount(String voipAccount) {
        this.voipAccount = voipAccount;
    }

    public String getVoipPassword() {
        return voipPassword;
    }

    public void setVoipPassword(String voipPassword) {
        this.voipPassword = voipPassword;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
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
