/*
 * Posted by OutConnectionListener when the call ends with code 200; it shows a call-disconnected
 * message in the outgoing activity's tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutHangupStatusTask implements Runnable {
    final OutConnectionListener listener;

    OutHangupStatusTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("呼叫断开...");
    }
}
