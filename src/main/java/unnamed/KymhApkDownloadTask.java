/*
 * Downloads the package from the manager's downloadUrl into savePath/apkName on whatever thread
 * runs it, reporting a percentage after each read. It reads and writes the manager's shared fields
 * directly. It ends either at the end of the stream, where it calls onDownloadFinished, or after a
 * chunk once downloadCancelled is set.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class KymhApkDownloadTask implements Runnable
{
    final UpdateManager manager;

    KymhApkDownloadTask(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    // 下载线程
    @Override
    public void run()
    {
        try
        {
            URL url = new URL(manager.downloadUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            httpConn.connect();

            int length = httpConn.getContentLength();

            InputStream is = httpConn.getInputStream();

            File file = new File(manager.savePath);
            // mkdir creates only the last folder level, so savePath's parent must already exist.
            if (!file.exists()) file.mkdir();

            File apkFile = new File(manager.savePath, manager.apkName);
            FileOutputStream fos = new FileOutputStream(apkFile);

            int count = 0;
            byte[] buf = new byte[1024];

            do
            {
                int numRead = is.read(buf);
                if (numRead > 0) count += numRead;
                // Gives the percentage of bytes received so far against the server-reported
                // length; for example, 512000 of 2048000 bytes gives 25.
                manager.downloadProgress = (int) ((float) count / length * 100.0f);

                // 更新进度条
                manager.updateProgress();

                if (numRead <= 0)
                {
                    manager.onDownloadFinished();
                    break;
                }
                fos.write(buf, 0, numRead);
            }
            // 点击取消后停止下载
            while (!manager.downloadCancelled);
            fos.close();
            is.close();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
