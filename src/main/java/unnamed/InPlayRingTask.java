package unnamed;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

/**
 * Plays the incoming ring sound, not as a failure tone.
 */
public class InPlayRingTask implements Runnable {
    final RTCVideoInActivity activity;

    public InPlayRingTask(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RTCVideoInActivity.playSound(activity, R.raw.ty_phonering, false);
    }
}
