/*
 * Fetches the startup ad image from the URL in startupAdInfo.getPath() into startupAdImgBm, then
 * always posts message 18 so that handleImgBitmap runs. If the load fails, the error is only
 * printed and startupAdImgBm keeps its earlier value, which may be null.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.dravonex.kymh.KYMH;

import java.io.InputStream;
import java.net.URL;

public class LoadStartupAdImageTask implements Runnable {
    final KYMH kymh;

    public LoadStartupAdImageTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        Message msg = new Message();
        msg.what = 18;

        try {
            String imgUrl = kymh.startupAdInfo.getPath();
            InputStream imgStream = (new URL(imgUrl)).openStream();
            kymh.startupAdImgBm = BitmapFactory.decodeStream(imgStream);
            imgStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        kymh.mHandler.sendMessage(msg);
    }
}
