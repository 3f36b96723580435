// Stand-in for the UMeng share/sign-in SDK: plain stand-in with no service behind it. Sign-in and share
// go to the platform's client app (startActivityForResult from the caller's activity); client not
// installed -> onError. The client's answer comes back through onActivityResult, which the activity
// forwards: RESULT_OK -> onComplete (the result's extras as the user info) / onResult, RESULT_CANCELED ->
// onCancel, any other code -> onError. One request at a time; a new one replaces the pending one.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final String ACTION_SIGN_IN = "com.umeng.socialize.action.SIGN_IN";
    public static final int ACTION_GET_INFO = 2;
    public static final int REQUEST_SIGN_IN = 0x5301;
    public static final int REQUEST_SHARE = 0x5302;

    private static UMShareAPI instance;

    private SharePlatform pendingPlatform;
    private UMAuthListener authListener;
    private UMShareListener shareListener;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SharePlatform platform, UMAuthListener listener) {
        listener.onStart(platform);
        Intent intent = new Intent(ACTION_SIGN_IN).setPackage(platform.clientPackage);
        if (!start(activity, intent, REQUEST_SIGN_IN)) {
            listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("client not installed"));
            return;
        }
        pendingPlatform = platform;
        authListener = listener;
        shareListener = null;
    }

    public void shareWeb(Activity activity, SharePlatform platform, String url, String title, String description,
                         UMShareListener listener) {
        listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(platform.clientPackage)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, (description == null ? "" : description + "\n") + url);
        if (!start(activity, intent, REQUEST_SHARE)) {
            listener.onError(platform, new IllegalStateException("client not installed"));
            return;
        }
        pendingPlatform = platform;
        shareListener = listener;
        authListener = null;
    }

    private boolean start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.getPackageManager().getPackageInfo(intent.getPackage(), 0);
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("UMShareAPI", "onActivityResult " + requestCode + "/" + resultCode);
        SharePlatform platform = pendingPlatform;
        if (requestCode == REQUEST_SIGN_IN && authListener != null) {
            UMAuthListener listener = authListener;
            authListener = null;
            if (resultCode == Activity.RESULT_OK) {
                listener.onComplete(platform, ACTION_GET_INFO, extras(data));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(platform, ACTION_GET_INFO);
            } else {
                listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("sign-in failed: " + resultCode));
            }
        } else if (requestCode == REQUEST_SHARE && shareListener != null) {
            UMShareListener listener = shareListener;
            shareListener = null;
            if (resultCode == Activity.RESULT_OK) {
                listener.onResult(platform);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel(platform);
            } else {
                listener.onError(platform, new IllegalStateException("share failed: " + resultCode));
            }
        }
    }

    private static Map<String, String> extras(Intent data) {
        Map<String, String> map = new HashMap<String, String>();
        Bundle extras = data == null ? null : data.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, String.valueOf(extras.get(key)));
            }
        }
        return map;
    }
}
