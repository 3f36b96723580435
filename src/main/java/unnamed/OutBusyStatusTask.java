/*
 * Posted by OutConnectionListener when the call ends with code 486; it shows a busy message in the
 * outgoing activity's tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutBusyStatusTask implements Runnable {
    final OutConnectionListener listener;

    OutBusyStatusTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("对方正忙...");
    }
}
