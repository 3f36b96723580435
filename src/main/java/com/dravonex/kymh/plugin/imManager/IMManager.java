/*
 * Cordova plugin with one action, callIMFunction, which forwards a JSON request to a public method
 * of ImGroupPlugin picked by name at runtime. The request arguments and callback are kept in
 * fields so the call can run in two ways. It runs at once when the jlyy IMManager permission check
 * returns true. Otherwise it runs later from onRequestPermissionResult, once every result is
 * granted. A denial answers the stored callback with an error instead.
 */
package com.dravonex.kymh.plugin.imManager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ImGroupPlugin;

public class IMManager extends CordovaPlugin {

	@SuppressLint("InlinedApi")
	private static final String[] permissions = {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
	};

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
			this.callbackContext = callbackContext;
			this.args = args;
			// When the check returns false, nothing is answered here; the call is left to
			// onRequestPermissionResult under REQ_IM_PERMISSION.
			if (com.galralix.jlyy.plugin.imManager.IMManager.checkPermission(this, permissions, REQ_IM_PERMISSION)) {
				callIMFunction();
			}
			return true;
		}
		return false;
	}

	// 通过反射调用ImGroupPlugin 中与function 同名的方法
	private void callIMFunction(){
		try{
			JSONObject jsonArg = args.getJSONObject(0);
			String functionName = jsonArg.getString("function");

			JSONObject jsonParams = jsonArg.getJSONObject("params");

			Class<?> aClass = Class.forName("unnamed.ImGroupPlugin");

			// The target must take exactly (JSONObject, CallbackContext), e.g.
			// {"function":"f","params":{}} looks up f(JSONObject, CallbackContext). A missing key,
			// a missing method or an exception thrown inside it all end in the catch below, which
			// answers with an empty error message.
			Method method = aClass.getMethod(functionName, JSONObject.class, CallbackContext.class);
			method.invoke(ImGroupPlugin.getInstance(cordova.getActivity()), jsonParams, callbackContext);
		} catch (final Exception e) {
			callbackContext.error("");
		}
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
		// One denied permission fails the whole request, and this is checked before the request
		// code.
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
