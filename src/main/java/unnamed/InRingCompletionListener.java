/*
 * Replays the incoming ring each time playback completes, counting plays on the activity, and
 * closes the call once the count reaches 2.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InRingCompletionListener implements MediaPlayer.OnCompletionListener {
    final RTCVideoInActivity activity;

    public InRingCompletionListener(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RTCVideoInActivity.incrementPlayCount(activity);
        // Starting from a count of 0, the first completion makes it 1 and restarts the ring; the
        // second makes it 2, resets it to 0 and closes the call.
        if (RTCVideoInActivity.getPlayCount(activity) >= 2) {
            RTCVideoInActivity.setPlayCount(activity, 0);
            activity.closeCall();
        } else {
            RTCVideoInActivity.getAudioManager(activity).setMode(AudioManager.MODE_RINGTONE);
            RTCVideoInActivity.getMediaPlayer(activity).start();
        }
    }
}
