/*
 * Posted to the UI handler once the outgoing call connects; it stops the ring and starts the call
 * timer on the activity.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutConnectedTask implements Runnable {
    final OutConnectionListener listener;

    OutConnectedTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.stopRinging(listener.activity);
        RTCVideoOutActivity.startCallTimer(listener.activity);
    }
}
