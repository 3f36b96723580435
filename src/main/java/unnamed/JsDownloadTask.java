/*
 * Downloads the file at jsUpdateDownUrl into assets.zip under operateFolder. After each read it
 * posts message 12 so the handler refreshes the loading view from percent. On success it sets
 * isReady4Unzip and calls updateJsVersion. Any exception reports a failed update through
 * updateUIByResult(false), and a failure while closing the streams shows error 11.
 */
package unnamed;

import com.dravonex.kymh.KYMH;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsDownloadTask implements Runnable {
    final KYMH kymh;

    public JsDownloadTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        FileOutputStream fileOutputStream = null;
        InputStream is = null;
        byte[] buffer = new byte[1024];
        int count = 0;
        try {
            String filePath = kymh.operateFolder + File.separator;
            URL url = new URL(kymh.jsUpdateDownUrl);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.connect();
            int length = conn.getContentLength();
            is = conn.getInputStream();
            File file = new File(filePath);
            if(!file.exists()) {
                file.mkdir();
            }

            File zipFile = new File(filePath, "assets.zip");
            fileOutputStream = new FileOutputStream(zipFile);

            // Progress is reported for every read
            int read;
            while(true) {
                read = is.read(buffer);
                if(read > 0) count += read;
                // count grows only on positive reads, and percent is recomputed on every pass,
                // including the last one. With a length of 2048, two reads of 1024 give 50 and
                // then 100.
                kymh.percent = (int)(((float)count / length) * 100.0F);
                kymh.mHandler.sendEmptyMessage(12);
                if(read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }

            kymh.isReady4Unzip = true;
            kymh.updateJsVersion();
        } catch (Exception e) {
            kymh.updateUIByResult(false);
        } finally {
            try {
                if(fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if(is != null) {
                    is.close();
                }
            } catch (Exception e) {
                kymh.showUpdateErrorMsgOnScreen(11);
            }

        }

    }
}
