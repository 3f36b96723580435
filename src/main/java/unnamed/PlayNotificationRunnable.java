/*
 * Runnable that plays the raw notification sound for the given video activity through
 * RTCVideoInActivity's static playSound, so the sound can be posted to a handler.
 */
package unnamed;

import com.dravonex.kymh.plugin.RTCPlugin.video.RTCVideoInActivity;
import com.galralix.jlyy.R;

public class PlayNotificationRunnable implements Runnable {
	RTCVideoInActivity activity;

	public PlayNotificationRunnable(RTCVideoInActivity activity) {
		this.activity = activity;
	}

	public void run () {
		RTCVideoInActivity.playSound(activity, R.raw.notification_sound, false);
	}
}
