/*
 * Cordova plugin with a single action, weiboShare, which stores the callback and runs a
 * WeiboShareTask on the UI thread. onActivityResult then maps the result code of request 0 onto
 * that stored callback.
 */
package com.dravonex.kymh.plugin.share;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.WeiboShareTask;

/**
 * Cordova plugin for the Weibo share (kymh): "weiboShare" [a0, a1, a2] opens WbResActivity, whose
 * result answers "0" (shared), "2" (cancelled) or "1" (error).
 */
public class SharePlugin extends CordovaPlugin {

    protected CallbackContext shareCallback;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (!"weiboShare".equals(action)) return false;
        // Kept in a field because the answer arrives later in onActivityResult, not from execute.
        shareCallback = callbackContext;
        cordova.getActivity().runOnUiThread(new WeiboShareTask(this, args, callbackContext));
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with another request code, or results that arrive before any share call, are
        // ignored.
        if (requestCode != 0 || shareCallback == null) return;
        if (resultCode == Activity.RESULT_OK) {
            shareCallback.success("0");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            shareCallback.error("2");
        } else {
            shareCallback.error("1");
        }
    }
}
