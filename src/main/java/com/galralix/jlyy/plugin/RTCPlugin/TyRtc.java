/*
 * Cordova plugin that links JS to RtcHelper for video calls. login stores optional app credentials
 * and then restarts sign-in. makeCall opens the outgoing call screen once the camera and
 * microphone permission check passes, and logout releases the helper. receiveMessage opens a
 * long-lived channel kept in a static field. Call screens then push status JSON through
 * sendReceiveMessage without needing a plugin instance.
 */
package com.galralix.jlyy.plugin.RTCPlugin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;
import com.galralix.jlyy.plugin.imManager.IMManager;


import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RtcConstants;
import unnamed.RtcHelper;

/**
 * Video call plugin. Actions: login [userId(, appId, appKey)], receiveMessage (status channel, kept
 * open), makeCall [patientID, doctorUserID, doctorName, callOrder, callType, avatarUrl?], logout.
 */
public class TyRtc extends CordovaPlugin {
	private static final String TAG = "TyRtc";

	private static final String[] permissions = {
			Manifest.permission.CAMERA,
			Manifest.permission.RECORD_AUDIO,
	};

	private static final int REQ_RTC_PERMISSION = 170;

	/**
	 * Static so that activities can reach it through sendReceiveMessage. Each receiveMessage call
	 * replaces it, so only the latest JS listener gets statuses.
	 */
	private static CallbackContext receiveCallback;

	private JSONArray args;
	private CallbackContext callbackContext;

	/**
	 * Sends a status JSON on the channel opened by receiveMessage; without a channel it is dropped.
	 */
	public static void sendReceiveMessage(String json, boolean keepCallback) {
		if (receiveCallback == null) {
			Log.i(TAG, "no receiveMessage channel, dropped: " + json);
			return;
		}
		PluginResult pluginResult;
		// A body that parses as JSON is sent as an object and anything else as the raw string,
		// e.g. {"status":"x"} reaches JS as an object.
		try {
			pluginResult = new PluginResult(PluginResult.Status.OK, new JSONObject(json));
		} catch (JSONException e) {
			pluginResult = new PluginResult(PluginResult.Status.OK, json);
		}
		pluginResult.setKeepCallback(keepCallback);
		receiveCallback.sendPluginResult(pluginResult);
	}

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (action.equals("login")) {
			// Credentials are read only when at least three args are given; with only [userId],
			// the appId and appKey already in RtcHelper stay in place.
			if (args.length() > 2) {
				RtcHelper.appId = args.getString(1);
				RtcHelper.appKey = args.getString(2);
			}
			RtcHelper helper = RtcHelper.getInstance();
			// The callback is handed to RtcHelper; execute itself sends no answer for login.
			helper.setLoginInfo(args.getString(0), callbackContext);
			helper.init(cordova.getActivity().getApplicationContext());
			helper.restartLogin();
			return true;
		} else if (action.equals("receiveMessage")) {
			receiveCallback = callbackContext;
			// NO_RESULT with keepCallback leaves the JS callback open, so later results sent by
			// sendReceiveMessage can reuse it.
			PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
			pluginResult.setKeepCallback(true);
			callbackContext.sendPluginResult(pluginResult);
			return true;
		} else if (action.equals("makeCall")) {
			this.callbackContext = callbackContext;
			this.args = args;
			// When the check returns false, makeCall waits for onRequestPermissionResult under
			// REQ_RTC_PERMISSION.
			if (IMManager.checkPermission(this, permissions, REQ_RTC_PERMISSION)) {
				makeCall();
			}
			return true;
		} else if (action.equals("logout")) {
			RtcHelper.getInstance().release();
			callbackContext.success();
			return true;
		}
		return false;
	}

	/**
	 * Args 0 to 3 must be strings and arg 4 an int; a missing one throws JSONException. Arg 5 is
	 * optional and becomes an empty string when absent. Success is sent as soon as the activity is
	 * started, not when the call connects.
	 */
	private void makeCall() throws JSONException {
		Intent intent = new Intent(cordova.getActivity(), RTCVideoOutActivity.class);
		intent.putExtra(RTCVideoOutActivity.PATIENT_ID_KEY, args.getString(0));
		intent.putExtra(RtcConstants.CALLER_KEY, args.getString(1));
		intent.putExtra(RTCVideoOutActivity.DOCTOR_NAME_KEY, args.getString(2));
		intent.putExtra(RTCVideoOutActivity.CALL_ORDER_KEY, args.getString(3));
		intent.putExtra(RtcConstants.CALL_TYPE_KEY, args.getInt(4));
		intent.putExtra(RTCVideoOutActivity.AVATAR_URL_KEY, args.optString(5));
		cordova.getActivity().startActivity(intent);
		callbackContext.success();
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// One denied permission fails the request before the request code is checked.
		for (int r : grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				this.callbackContext.error("permission denied");
				return;
			}
		}
		if (REQ_RTC_PERMISSION == requestCode) {
			makeCall();
		}
	}
}
