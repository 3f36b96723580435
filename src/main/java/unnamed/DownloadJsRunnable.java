/*
 * Downloads the JS update bundle into operateFolder/assets.zip, reporting progress through
 * activity.percent and handler message 12. Once the file is complete it sets isReady4Unzip and
 * calls updateJsVersion. Any failure is passed to updateUIByResult(false).
 */
package unnamed;

import com.galralix.jlyy.KYMH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadJsRunnable implements Runnable {
    final KYMH activity;

    public DownloadJsRunnable(KYMH activity) {
        this.activity = activity;
    }

    public void run() {
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        byte[] buffer = new byte[1024];
        int count = 0;
        try {
            File dir = new File(activity.operateFolder);
            if(!dir.exists()) {
                // mkdir creates only the last level, so the parent of operateFolder must already
                // exist.
                dir.mkdir();
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(activity.jsUpdateDownUrl).openConnection();
            conn.connect();
            // This is -1 when the server sends no length, and percent is then left unchanged.
            int length = conn.getContentLength();
            is = conn.getInputStream();
            fileOutputStream = new FileOutputStream(new File(dir, "assets.zip"));

            int read;
            while((read = is.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, read);
                count += read;
                if(length > 0) {
                    // Float division keeps the result from truncating to 0: 512 of 2048 bytes
                    // gives 25.
                    activity.percent = (int)(((float)count / length) * 100.0F);
                }
                // Sent once per chunk, even without a known length; MainHandler turns 12 into
                // refreshLoadingView.
                activity.mHandler.sendEmptyMessage(12);
            }
            // Closed before the ready flag is set so the zip is fully flushed, and nulled so
            // finally does not close it twice.
            fileOutputStream.close();
            fileOutputStream = null;

            activity.isReady4Unzip = true;
            activity.updateJsVersion();
        } catch (Exception e) {
            activity.updateUIByResult(false);
        } finally {
            try {
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if(is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // A failure while closing the streams shows error 11 on screen.
                activity.showUpdateErrorMsgOnScreen(11);
            }
        }
    }
}
