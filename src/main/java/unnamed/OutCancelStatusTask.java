/*
 * Posted by OutConnectionListener when the call ends with code 487; it shows a cancel message in
 * the outgoing activity's tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutCancelStatusTask implements Runnable {
    final OutConnectionListener listener;

    OutCancelStatusTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("取消呼叫...");
    }
}
