package com.dravonex.kymh.plugin.thirdpartyauth;

import android.content.Context;

import com.umeng.socialize.SharePlatform;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.Locale;

import unnamed.QqAuthTask;
import unnamed.ShareWebUrlTask;
import unnamed.ThirdPartyAuthListener;
import unnamed.ThirdPartyShareListener;
import unnamed.WeixinAuthTask;

/**
 * Cordova plugin for QQ and WeChat sign-in and web-link share through UMeng. The answer goes through
 * the static callbackContext, so a second request takes over the first one's answer. Sign-in answers
 * the user info, or "1" (cancelled) / "2" (error); share answers "0", or "1" (error) / "2" (cancelled).
 */
public class ThirdPartyAuthPlugin extends CordovaPlugin {

    public static CallbackContext callbackContext;
    public Context context;
    public UMAuthListener umAuthListener;
    public UMShareListener umShareListener;

    @Override
    protected void pluginInitialize() {
        // Set once, when the plugin starts. The listeners are given this plugin and answer through
        // the static callbackContext.
        context = cordova.getActivity();
        umAuthListener = new ThirdPartyAuthListener(this);
        umShareListener = new ThirdPartyShareListener(this);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Runnable task;
        if ("qqAuth".equals(action)) {
            task = new QqAuthTask(this);
        } else if ("weixinAuth".equals(action)) {
            task = new WeixinAuthTask(this);
        } else if ("shareWebUrl".equals(action)) {
            // A missing url makes getString throw JSONException before the callback is taken over.
            task = new ShareWebUrlTask(this, args.getString(0), args);
        } else {
            return false;
        }
        // Only a known action replaces the pending callback. An unknown action leaves the earlier
        // request's answer untouched.
        ThirdPartyAuthPlugin.callbackContext = callbackContext;
        cordova.getActivity().runOnUiThread(task);
        return true;
    }

    /** args: [url, platform ("qq" or "weixin"), title, description]. */
    public void shareWebUrl(String url, JSONArray args) {
        SharePlatform platform;
        try {
            // Locale.US keeps the mapping stable on every device. Under a Turkish locale,
            // "weixin".toUpperCase() would give a dotted capital İ, and valueOf would then fail.
            platform = SharePlatform.valueOf(args.optString(1).toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            callbackContext.error("1");
            return;
        }
        // A missing title or description is passed as null, because of the null fallback.
        UMShareAPI.get(context).shareWeb(cordova.getActivity(), platform, url, args.optString(2, null),
                args.optString(3, null), umShareListener);
    }
}
