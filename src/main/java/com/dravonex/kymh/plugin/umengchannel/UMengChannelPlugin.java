/*
 * Answers the JavaScript action getUMengChannel with a channel string, preferring the value from
 * ChannelLookup and reading the manifest meta-data key UMENG_CHANNEL only when that lookup returns
 * an empty string.
 */
package com.dravonex.kymh.plugin.umengchannel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ChannelLookup;

public class UMengChannelPlugin extends CordovaPlugin{
	public static final String ACTION_GET_UMENG_CHANNEL = "getUMengChannel";
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		Log.d("KYMH", "js request for umeng channel");
		if(ACTION_GET_UMENG_CHANNEL.equals(action)) {
			PackageManager packageManager = cordova.getActivity().getPackageManager();
			try {
				ApplicationInfo appInfo = packageManager.getApplicationInfo(
						cordova.getActivity().getPackageName(), PackageManager.GET_META_DATA);
				// Returns false without touching the callback when no meta-data block exists, so
				// the fallback read below can rely on metaData being non-null.
				if(appInfo == null || appInfo.metaData == null) {
					return false;
				}
				
				String channel = ChannelLookup.getChannel(cordova.getActivity());
				if("".equals(channel)){
					channel = (String) appInfo.metaData.get("UMENG_CHANNEL");
				}
				callbackContext.success(channel);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				// A missing own package name is treated as unrecoverable and surfaces as an
				// unchecked exception instead of a plugin error.
				throw new RuntimeException(
						"Could not read the name in the manifest file.", e);
			}
		} else {
			return false;
		}
	}

}
