/*
 * Streams the APK from downloadUrl into downloadDir/apkName in 1024-byte chunks. After each read
 * it writes the percentage into the shared manager and has it update the dialog. When the stream
 * ends, it hands off to onDownloadFinished. Malformed URL and I/O errors are only printed; the
 * manager gets no failure callback.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Job that downloads the apk in a background thread.
 */
class JlyyApkDownloadTask implements Runnable {

    final AppUpdateManager updateManager;

    JlyyApkDownloadTask(AppUpdateManager updateManager){
        this.updateManager = updateManager;
    }

    @Override
    public void run() {
        try {
            // 获取网络
            URL url = new URL(updateManager.downloadUrl);
            HttpURLConnection cn = (HttpURLConnection) url.openConnection();
            cn.connect();
            // Total size from the response headers; it is used as the progress denominator.
            int max = cn.getContentLength();
            InputStream ins = cn.getInputStream();
            // 创建本地文件
            File file = new File(updateManager.downloadDir);
            // mkdir creates only the final directory level, not missing parent directories.
            if (!file.exists()) {
                // 创建文件夹
                file.mkdir();
            }
            File apkFile = new File(updateManager.downloadDir, updateManager.apkName);
            FileOutputStream fos = new FileOutputStream(apkFile);
            int count = 0;
            byte[] bufArr = new byte[1024];
            int readByte = 0;
            // The loop stops early when a dismissal sets dismissed.
            do {
                // 读取数据
                readByte = ins.read(bufArr);
                if (readByte > 0) count += readByte;
                // 更新进度
                updateManager.progress = (int) (((float) count / max) * 100);
                updateManager.updateProgress();
                // 文件赋值完毕后执行
                if (readByte <= 0) {
                    // 安装新的版本
                    updateManager.onDownloadFinished();
                    break;
                }
                // Writes only the readByte bytes actually filled by this read, not the whole
                // buffer.
                fos.write(bufArr, 0, readByte);
            } while (!updateManager.dismissed);
            // Reached both after end of stream and when dismissal stops the loop. In the second
            // case a partial file is left on disk.
            fos.close();
            ins.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
