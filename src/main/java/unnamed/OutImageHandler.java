/*
 * Receives message 0 from the outgoing avatar loader threads and sets the activity's avatarBitmap
 * on the static avatar view; any other message code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutImageHandler extends Handler {
    final RTCVideoOutActivity activity;

    public OutImageHandler(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            RTCVideoOutActivity.getAvatarView().setImageBitmap(activity.avatarBitmap);
        }
    }
}
