/*
 * Loads the default avatar on a background thread: it decodes the default resource into the
 * activity's avatarBitmap and sends message 0 to the image handler, which then places the bitmap
 * on the avatar view.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutLoadBitmapThread extends Thread {
    final RTCVideoOutActivity activity;

    public OutLoadBitmapThread(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.avatarBitmap = BitmapFactory.decodeResource(activity.getResources(), RTCVideoOutActivity.getDefaultAvatarRes());
            Message msg = new Message();
            msg.what = 0;
            RTCVideoOutActivity.getImageHandler(activity).sendMessage(msg);
        } catch (Exception e) {
            Log.v("RTCVideoOutActivity", "XCRoundImageView:out:" + e);
        }
    }
}
