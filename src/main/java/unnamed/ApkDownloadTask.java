/*
 * Runs on a worker thread to download an installer package over HTTP into the save folder chosen
 * on QuyiPayment. It reports percent progress through the payment's handler and stops early once
 * the payment's cancelled flag is set. It writes savePath and progress on the shared payment
 * object, and DownloadHandler and installApk read them back on the handler's thread.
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
 * 下载任务.
 */
class ApkDownloadTask implements Runnable {

	final QuyiPayment payment;
	ApkDownloadTask(QuyiPayment payment) {
		this.payment = payment;
	}
	@Override
	public void run() {
		try {
			URL uri = new URL("http://mpay.unionpay.com/YFNzma");
			HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
			conn.connect();
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();

			// 判断手机里面是否有sdcard

			if (payment.isSdCardMounted()) {
				payment.savePath = "/sdcard/7yiyuan/";
			} else {
				payment.savePath = payment.plugin.cordova.getActivity().getCacheDir().getParentFile()+ File.separator;
			}
			File file = new File(payment.savePath);
			if (!file.exists()) {
				file.mkdir();
			}
			// Both branches above end savePath with a separator, so the file name is appended
			// directly.
			String apkFile = payment.savePath + "upmp.apk";
			File apk = new File(apkFile);
			FileOutputStream fos = new FileOutputStream(apk);

			int count = 0;
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				if (numread > 0) count += numread;
				// Percent of the reported content length; for example, 512 of 2048 bytes gives 25.
				payment.progress = (int) (((float) count / length) * 100);
				// 更新进度
				payment.handler.sendEmptyMessage(QuyiPayment.MSG_PROGRESS);
				// read returns -1 at end of stream; the finished message is posted right after the
				// last progress update.
				if (numread <= 0) {
					// 下载完成通知安装
					payment.handler.sendEmptyMessage(QuyiPayment.MSG_FINISHED);
					break;
				}
				fos.write(buf, 0, numread);
			} while (!payment.cancelled);// 点击取消就停止下载.

			fos.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
