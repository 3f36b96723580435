/*
 * Replays the outgoing ring each time playback completes, counting plays on the activity, and
 * closes the call once the count reaches 2.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutRingCompletionListener implements MediaPlayer.OnCompletionListener {
    final RTCVideoOutActivity activity;

    public OutRingCompletionListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RTCVideoOutActivity.incrementPlayCount(activity);
        // Starting from a count of 0, the first completion makes it 1 and restarts the ring; the
        // second makes it 2, resets it to 0 and closes the call.
        if (RTCVideoOutActivity.getPlayCount(activity) >= 2) {
            RTCVideoOutActivity.setPlayCount(activity, 0);
            activity.closeCall();
        } else {
            RTCVideoOutActivity.getAudioManager(activity).setMode(AudioManager.MODE_RINGTONE);
            RTCVideoOutActivity.getMediaPlayer(activity).start();
        }
    }
}
