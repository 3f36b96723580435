/*
 * Posted by OutConnectionListener when the call ends with code 480; it shows an offline message in
 * the outgoing activity's tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutOfflineStatusTask implements Runnable {
    final OutConnectionListener listener;

    OutOfflineStatusTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("对方不在线...");
    }
}
