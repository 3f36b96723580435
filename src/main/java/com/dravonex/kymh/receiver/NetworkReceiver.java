/*
 * Broadcast receiver that reacts only to connectivity-change broadcasts and passes the listener
 * whether NetworkUtils currently finds a network available.
 */
package com.dravonex.kymh.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import unnamed.AppEventListener;
import unnamed.NetworkUtils;

/**
 * Turns CONNECTIVITY_ACTION broadcasts into network-state events for the listener.
 */
public class NetworkReceiver extends BroadcastReceiver {
	private AppEventListener listener;

	public NetworkReceiver(AppEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A null listener given to the constructor turns every broadcast into a no-op.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && listener != null) {
			listener.onNetStateChanged(NetworkUtils.isNetworkAvailable(context));
		}
	}
}
