/*
 * Loops the outgoing ring with no play limit: each time playback completes it waits 1.5 seconds,
 * sets ringtone audio mode and starts the same player again.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutRingRestartListener implements MediaPlayer.OnCompletionListener {
    final RTCVideoOutActivity activity;

    public OutRingRestartListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Short pause before the ring is played again
        try {
            // The sleep blocks the thread delivering the completion callback for 1500 ms; an
            // interrupt only cuts the wait short.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        RTCVideoOutActivity.getAudioManager(activity).setMode(AudioManager.MODE_RINGTONE);
        RTCVideoOutActivity.getMediaPlayer(activity).start();
    }
}
