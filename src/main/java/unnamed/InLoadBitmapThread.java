/*
 * Loads the default avatar on a background thread: it decodes the default resource into the
 * activity's avatarBitmap and sends message 0 to the activity's image handler, which puts the
 * bitmap on the avatar view.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InLoadBitmapThread extends Thread {
    final RTCVideoInActivity activity;

    public InLoadBitmapThread(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.avatarBitmap = BitmapFactory.decodeResource(activity.getResources(), RTCVideoInActivity.getDefaultAvatarRes());
            Message msg = new Message();
            msg.what = 0;
            RTCVideoInActivity.getImageHandler(activity).sendMessage(msg);
        } catch (Exception e) {
            Log.v("InActivity", "XCRoundImageView:out:" + e);
        }
    }
}
