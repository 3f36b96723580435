/*
 * Posted by OutConnectionListener for any disconnect code it does not match explicitly; it shows
 * an unreachable message in the tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutUnreachableStatusTask implements Runnable {
    final OutConnectionListener listener;

    OutUnreachableStatusTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("无法接通...");
    }
}
