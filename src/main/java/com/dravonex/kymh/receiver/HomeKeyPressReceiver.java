/*
 * Turns the close-system-dialogs broadcast into home-key callbacks on the supplied
 * AppEventListener, classified by the intent's reason extra.
 */
package com.dravonex.kymh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppEventListener;
import unnamed.HomeKeyEvents;

public class HomeKeyPressReceiver extends BroadcastReceiver {
	final String reasonExtraKey = "reason";
	final String globalActionsReason = "globalactions";
	final String recentAppsReason = "recentapps";
	final String homeKeyReason = "homekey";
	private AppEventListener listener;
	
	public HomeKeyPressReceiver(AppEventListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
			String reason = intent.getStringExtra(reasonExtraKey);
			// A broadcast without a reason extra, or a receiver built with a null listener,
			// produces no callback.
			if (reason == null || listener == null)
				return;
			
			// Only the exact reason homekey counts as a short press; any other reason, such as
			// recentapps or globalactions, is reported as a long press.
			if (reason.equals(homeKeyReason)) {
				listener.onHomeKeyPressed(HomeKeyEvents.KeyPressType.shortPress);
			} else {
				listener.onHomeKeyPressed(HomeKeyEvents.KeyPressType.longPress);
			}
		}
	}
}
