/*
 * Posted by OutConnectionListener when the call ends with code 408; it shows a connection-timeout
 * message in the outgoing activity's tips view.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutConnectTimeoutTask implements Runnable {
    final OutConnectionListener listener;

    OutConnectTimeoutTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.getTipsView(listener.activity).setText("连接超时...");
    }
}
