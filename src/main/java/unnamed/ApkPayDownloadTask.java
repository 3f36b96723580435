/*
 * Runs on a worker thread to fetch the installer package over HTTP into a local folder, publishing
 * progress through the owner's downloadProgress field and handler messages. The owner's cancelled
 * flag, set from the dialog's cancel button, ends the loop early; I/O failures are printed and end
 * the task.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkPayDownloadTask implements Runnable {

	final ApkPayPlugin owner;

	ApkPayDownloadTask(ApkPayPlugin apkPayPlugin) {
		owner = apkPayPlugin;
	}

	@Override
	public void run() {
		try {

			URL url = new URL(
					"http://downloads.example:8888/APP/apkupdate/TongLianPay/"
							+ "APPayAssistEx.apk");

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.connect();
			// May be -1 when the server sends no length; it is used only for the percentage.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();

			// The chosen folder is stored on the owner because installApk later rebuilds the file
			// path from apkDir.
			if (owner.isSdCardMounted()) {
				owner.apkDir = "/sdcard/paydownload/";
			} else {
				owner.apkDir = owner.plugin.cordova.getActivity().getCacheDir().getParentFile()
						+ File.separator;
			}

			File file = new File(owner.apkDir);

			// mkdir creates only the last folder level.
			if (!file.exists())
				file.mkdir();

			String apkFile = owner.apkDir + "APPayAssistEx.apk";
			File apk = new File(apkFile);
			FileOutputStream fos = new FileOutputStream(apk);
			int count = 0;
			byte buf[] = new byte[1024];

			// The cancel flag is checked only after each write, so one more buffer can be written
			// after cancel is pressed.
			do {
				int numread = is.read(buf);
				if (numread > 0) count += numread;
				// Percentage of bytes read so far, e.g. 512 of 2048 bytes gives 25.
				owner.downloadProgress = (int) (((float) count / length) * 100);
				// 更新进度
				owner.handler.sendEmptyMessage(ApkPayPlugin.MSG_PROGRESS);
				// End of stream: the finished message makes the handler close the dialog and start
				// installation.
				if (numread <= 0) {
					// 下载完成通知安装
					owner.handler.sendEmptyMessage(ApkPayPlugin.MSG_FINISHED);
					break;
				}
				fos.write(buf, 0, numread);
			} while (!owner.cancelled);// 点击取消就停止下载.

			fos.close();
			is.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
