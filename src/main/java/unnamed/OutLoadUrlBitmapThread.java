/*
 * Downloads an avatar from a URL on a background thread, decodes it into the activity's
 * avatarBitmap and sends message 0 to the image handler, which displays it.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

import java.io.InputStream;
import java.net.URL;

public class OutLoadUrlBitmapThread extends Thread {
    final RTCVideoOutActivity activity;
    final URL url;

    public OutLoadUrlBitmapThread(RTCVideoOutActivity activity, URL url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            InputStream in = url.openStream();
            activity.avatarBitmap = BitmapFactory.decodeStream(in);
            in.close();
            Message msg = new Message();
            msg.what = 0;
            RTCVideoOutActivity.getImageHandler(activity).sendMessage(msg);
        } catch (Exception e) {
            Log.v("RTCVideoOutActivity", "XCRoundImageView:out:" + e);
        }
    }
}
