package unnamed;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

/**
 * Plays the failure sound, as a failure tone, after an unsuccessful call.
 */
class OutRingFailedTask implements Runnable {
    final OutConnectionListener listener;

    OutRingFailedTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.playSound(listener.activity, R.raw.ty_ringfailed, true);
    }
}
