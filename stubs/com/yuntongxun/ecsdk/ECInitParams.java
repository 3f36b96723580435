// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds login settings in a string map beside a mode and auth type; reset clears all three, and
 * validate checks the required map entries.
 */
public class ECInitParams {
    public enum LoginMode { FORCE_LOGIN }

    public enum LoginAuthType { PASSWORD_AUTH }

    private final Map<String, String> params = new HashMap<String, String>();
    private LoginMode mode;
    private LoginAuthType authType;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void reset() {
        params.clear();
        mode = null;
        authType = null;
    }

    public Map<String, String> getInitParams() { return params; }

    public void setAppKey(String appKey) { params.put("appKey", appKey); }

    public void setToken(String token) { params.put("token", token); }

    public void setUserid(String userid) { params.put("userid", userid); }

    public void setPwd(String pwd) { params.put("pwd", pwd); }

    public void setMode(LoginMode mode) { this.mode = mode; }

    public void setAuthType(LoginAuthType authType) { this.authType = authType; }

    /** App key, token and user id are required; a password too for PASSWORD_AUTH. */
    public boolean validate() {
        return !TextUtils.isEmpty(get("appKey")) && !TextUtils.isEmpty(get("token")) && !TextUtils.isEmpty(get("userid"))
                && (authType != LoginAuthType.PASSWORD_AUTH || !TextUtils.isEmpty(get("pwd")));
    }

    String get(String key) {
        return params.get(key);
    }
}
