package com.galralix.jlyy.plugin.share;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.JlyyWeiboShareTask;

/**
 * Cordova plugin for the Weibo share (jlyy): as the kymh one, with the arguments and the static
 * callback the task reads; a second request takes over the first one's answer.
 */
public class SharePlugin extends com.dravonex.kymh.plugin.share.SharePlugin {

    public static CallbackContext callbackContext;
    public JSONArray mArgs;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Only weiboShare is handled; returning false makes Cordova treat any other action as
        // unknown.
        if (!"weiboShare".equals(action)) return false;
        mArgs = args;
        // Both the inherited shareCallback and the static field point at the newest context before
        // the task runs.
        shareCallback = SharePlugin.callbackContext = callbackContext;
        cordova.getActivity().runOnUiThread(new JlyyWeiboShareTask(this));
        return true;
    }
}
