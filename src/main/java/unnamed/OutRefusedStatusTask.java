/*
 * Posted by OutConnectionListener when the call ends with code 603; it shows a refused message in
 * the outgoing activity's tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutRefusedStatusTask implements Runnable {
    final OutConnectionListener listener;

    OutRefusedStatusTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("对方拒绝...");
    }
}
