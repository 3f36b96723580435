/*
 * Exposes one Cordova action, callIMFunction, which passes a request from JavaScript on to the
 * IMKitController method named in it. Before dispatch it checks four runtime permissions. If any
 * are missing, it keeps the arguments and callback in fields, asks for the permissions, and
 * resumes the dispatch from onRequestPermissionResult once all are granted. Because that state
 * lives in fields, only the latest pending request is kept.
 */
package com.galralix.jlyy.plugin.imManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PermissionHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMManager extends CordovaPlugin {

	@SuppressLint("InlinedApi")
	private static final String[] permissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
	};

	/**
	 * Matched in onRequestPermissionResult so that only this plugin's own request resumes the
	 * dispatch.
	 */
	private static final int REQ_IM_PERMISSION = 160;

	private JSONArray args;
	private CallbackContext callbackContext;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (action.equals("callIMFunction")) {
			// Stored before the permission check because a deferred dispatch runs later from
			// onRequestPermissionResult and needs them.
			this.callbackContext = callbackContext;
			this.args = args;
			if (checkPermission(this, permissions, REQ_IM_PERMISSION)) {
				callIMFunction();
			}
			// True even when dispatch is deferred; the answer arrives later through the stored
			// callback.
			return true;
		}
		return false;
	}

	// 通过反射调用IMKitController 中与function 同名的方法
	private void callIMFunction(){
		try{
			// Expects args like [{"function":"sendTxtMessage","params":{...}}], which becomes
			// IMKitController.sendTxtMessage(params, callback).
			JSONObject jsonArg = args.getJSONObject(0);
			String functionName = jsonArg.getString("function");

			JSONObject jsonParams = jsonArg.getJSONObject("params");

			Class<?> aClass = Class.forName("com.galralix.jlyy.plugin.imManager.IMKitController");

			// Finds only public methods with exactly (JSONObject, CallbackContext); an unknown
			// name throws NoSuchMethodException, which is caught below.
			Method method = aClass.getMethod(functionName, JSONObject.class, CallbackContext.class);
			method.invoke(IMKitController.getInstance(cordova.getActivity()), jsonParams, callbackContext);
		} catch (final Exception e) {
			// Any failure, whether a missing key, an unknown method, or an exception thrown inside
			// the target (wrapped by invoke), is reported as an error with an empty message.
			callbackContext.error("");
		}
	}

	public static boolean checkPermission(CordovaPlugin plugin, String[] permissions, int requestCode) {
		// Runtime permissions apply only from Android M, so older versions fall straight through
		// to true.
		if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
			final List<String> needRequestPermissionList = new ArrayList<>();
			for (int i = 0; i < permissions.length; i++) {
				if (!PermissionHelper.hasPermission(plugin, permissions[i])) {
					needRequestPermissionList.add(permissions[i]);
				}
			}

			int size = needRequestPermissionList.size();
			if (size > 0) {
				String[] needRequestPermissionArray = new String[size];
				for (int i = 0; i < size; i++) {
					needRequestPermissionArray[i] = needRequestPermissionList.get(i);
				}
				PermissionHelper.requestPermissions(plugin, requestCode, needRequestPermissionArray);
				// False tells the caller to wait; the dispatch then happens in
				// onRequestPermissionResult.
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// A single denial fails the whole request; an empty results array skips the loop and goes
		// on to dispatch.
		for (int r : grantResults) {
			if (r == PackageManager.PERMISSION_DENIED) {
				this.callbackContext.error("permission denied");
				return;
			}
		}
		if (REQ_IM_PERMISSION == requestCode) {
			callIMFunction();
		}
	}

}
