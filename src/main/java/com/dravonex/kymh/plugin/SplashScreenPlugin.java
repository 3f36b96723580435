package com.dravonex.kymh.plugin;

import com.android.pc.ioc.event.EventBus;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.UiStates;

/**
 * Tells the shell when the page shows or hides its splash screen: "show" posts AdVisibility.show,
 * "hide" posts beforeHide then hide (startup ad, countdown, JS bundle reload).
 */
public class SplashScreenPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		EventBus eventBus = EventBus.getDefault();
		if ("show".equals(action)) {
			eventBus.post(UiStates.AdVisibility.show);
		} else if ("hide".equals(action)) {
			// beforeHide is always posted before hide.
			eventBus.post(UiStates.AdVisibility.beforeHide);
			eventBus.post(UiStates.AdVisibility.hide);
		} else {
			return false;
		}
		// Both actions answer success as soon as the events are posted. args is never read.
		callbackContext.success();
		return true;
	}
}
