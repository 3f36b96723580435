package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

/**
 * Shows the tip for any unlisted disconnect code.
 */
class OutUnreachableStatusTask implements Runnable {
    final OutConnectionListener2 listener;

    OutUnreachableStatusTask(OutConnectionListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("无法接通...");
    }
}
