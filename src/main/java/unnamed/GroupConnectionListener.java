/*
 * Connection callbacks for the group call. Only disconnect acts: it clears helper.groupConnection
 * so a new call of either kind can be accepted.
 */
package unnamed;

import rtc.sdk.iface.ConnectionListener;

class GroupConnectionListener implements ConnectionListener {
	final RtcHelper helper;

	GroupConnectionListener (RtcHelper helper) {
		this.helper = helper;
	}

	public void onConnecting() {
	}

	public void onConnected() {
	}

	public void onDisconnected(int reason) {
		helper.groupConnection = null;
	}

	public void onNetStatus(int stat, String info) {
	}

	public void onVideo() {
	}
}
