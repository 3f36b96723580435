/*
 * Bridges JavaScript version checks onto the default event bus and answers later: execute posts an
 * UpdateCheckType event and keeps the caller's callback, and the Boolean event handler reports 1
 * or 0 to that stored callback. Registration happens once in initialize and is undone in
 * onDestroy, with isRegisterEventBus guarding both.
 */
package com.dravonex.kymh.plugin.versioncheck;

import android.util.Log;

import com.android.pc.ioc.event.EventBus;
import com.dravonex.kymh.KYMH;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.UiStates;

public class VersionCheck extends CordovaPlugin {

	private final String CHECK_NEW_VERSION = "versionCheck";
	private final String NEW_VERSION_FLAG = "newVersionFlag";
	private EventBus eventBus;
	private boolean isRegisterEventBus = false;
	
	private CallbackContext callback;
	
	public VersionCheck(){
		eventBus = EventBus.getDefault();
	}
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		if(!isRegisterEventBus){
			eventBus.register(this);
			isRegisterEventBus = true;
		}
	}
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callback) throws JSONException {
		Log.d("KYMH", "receive version check from js");
		boolean result = false;
		// Only the latest callback is kept, so an earlier pending request is replaced and never
		// gets the Boolean result.
		this.callback = callback;
		// Any action with a non-null first argument copies it into both static loginUserId fields
		// before the action name is checked.
		if(args.length() > 0 && args.get(0) != null){
			KYMH.loginUserId = String.valueOf(args.get(0));
			com.galralix.jlyy.KYMH.loginUserId = KYMH.loginUserId;
		}
		// versionCheck acknowledges at once with an empty success, while newVersionFlag sends
		// nothing here and waits for onEventMainThread.
		if (action.equals(CHECK_NEW_VERSION)) {
			eventBus.post(UiStates.UpdateCheckType.check);
			result = true;
			callback.success();
		}else if(action.equals(NEW_VERSION_FLAG)){
			eventBus.post(UiStates.UpdateCheckType.newVersionFlag);
			result = true;
		}else {
			callback.error("action not match");
		}
		return result;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(isRegisterEventBus){
			eventBus.unregister(this);
			isRegisterEventBus = false;
		}
	}
	
	@SuppressWarnings("unused")
	public void onEventMainThread(Boolean isHasNewVersion) {
		int isHasNewVersionInt = 0; 
		if(isHasNewVersion){
			isHasNewVersionInt = 1;
		}
		if(callback != null){
			callback.success(isHasNewVersionInt);
		}
	}
}
