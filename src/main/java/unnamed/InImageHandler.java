/*
 * Receives message 0 from the avatar loader threads and puts the activity's avatarBitmap on the
 * static avatar view; other message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InImageHandler extends Handler {
    final RTCVideoInActivity activity;

    public InImageHandler(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            RTCVideoInActivity.getAvatarView().setImageBitmap(activity.avatarBitmap);
        }
    }
}
