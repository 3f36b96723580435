/*
 * Follows the one-to-one call and relays each stage as an ACTION_INCALL broadcast limited to the
 * app's own package. Each broadcast carries "mCListener": 0 for connecting, 1 for connected, 2 for
 * disconnected and 3 for video.
 */
package unnamed;

import android.content.Intent;

import rtc.sdk.iface.ConnectionListener;

class IncallConnectionListener implements ConnectionListener {
	final RtcHelper helper;

	IncallConnectionListener (RtcHelper helper) {
		this.helper = helper;
	}

	public void onConnecting() {
		helper.setSpeakerEnabled(true);
		// The ring is posted to the helper's handler, so it plays on that handler's thread and not
		// inside this callback.
		helper.handler.post(new PlayCallRingRunnable(this));
		Intent intent = new Intent(RtcConstants.ACTION_INCALL);
		intent.setPackage(RtcHelper.context.getPackageName());
		intent.putExtra("mCListener", 0);
		RtcHelper.context.sendBroadcast(intent);
	}

	public void onConnected() {
		helper.setSpeakerEnabled(true);

		Intent intent = new Intent(RtcConstants.ACTION_INCALL);
		intent.setPackage(RtcHelper.context.getPackageName());
		intent.putExtra("mCListener", 1);
		RtcHelper.context.sendBroadcast(intent);
	}

	public void onDisconnected(int reason) {
		Intent intent = new Intent(RtcConstants.ACTION_INCALL);
		intent.setPackage(RtcHelper.context.getPackageName());
		intent.putExtra("mCListener", 2);
		RtcHelper.context.sendBroadcast(intent);
		// The field is cleared after the broadcast, so getConnection returns null from here on and
		// a new call can come in.
		helper.connection = null;
	}

	public void onNetStatus(int stat, String data) {

	}

	public void onVideo() {

		Intent intent = new Intent(RtcConstants.ACTION_INCALL);
		intent.setPackage(RtcHelper.context.getPackageName());
		intent.putExtra("mCListener", 3);
		RtcHelper.context.sendBroadcast(intent);
	}
}
