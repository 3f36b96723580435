/*
 * Handler subclass that only keeps a reference to the outgoing-call activity and overrides no
 * message handling.
 */
package unnamed;

import android.os.Handler;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutHandler extends Handler {
    final RTCVideoOutActivity activity;

    public OutHandler(RTCVideoOutActivity activity) {
        this.activity = activity;
    }
}
