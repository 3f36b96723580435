/*
 * Switches audio output when the headset changes. An intent with "state" 0 turns the speaker on
 * and records the headset as unplugged, and 1 turns the speaker off and records it as plugged. An
 * intent without "state" is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravonex.kymh.plugin.RTCPlugin.video.RTCVideoInActivity;

public class SpeakerStateReceiver extends BroadcastReceiver {
	RTCVideoInActivity activity;

	public SpeakerStateReceiver(RTCVideoInActivity activity) {
		this.activity = activity;
	}

	public void onReceive (Context context, Intent intent) {
		if (!intent.hasExtra("state")) {
			return;
		}

		// Values of "state" other than 0 and 1 fall through both branches and change nothing.
		if (intent.getIntExtra("state", 0) == 0) {
			RtcHelper.getInstance().getRtcClient().enableSpeaker(RTCVideoInActivity.getAudioManager(activity), true);
			RTCVideoInActivity.setHeadsetPlugged(activity,false);
		} else if (intent.getIntExtra("state", 0) == 1) {
			RtcHelper.getInstance().getRtcClient().enableSpeaker(RTCVideoInActivity.getAudioManager(activity), false);
			RTCVideoInActivity.setHeadsetPlugged(activity,true);
		}
	}
}
