package unnamed;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

/**
 * Plays the outgoing ring sound, not as a failure tone.
 */
public class OutPlayRingTask implements Runnable {
    final RTCVideoOutActivity activity;

    public OutPlayRingTask(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.playSound(activity, R.raw.ty_phonering, false);
    }
}
