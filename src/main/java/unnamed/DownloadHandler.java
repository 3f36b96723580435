/*
 * Receives the download messages from ApkDownloadTask on the thread the handler was created on. It
 * moves progress into the dialog and, on finish, closes the dialog and starts installation.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * 处理下载消息.
 */
class DownloadHandler extends Handler {
	final QuyiPayment payment;
	DownloadHandler(QuyiPayment payment){
		this.payment = payment;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case QuyiPayment.MSG_PROGRESS: // 更新进度
			payment.downloadDialog.setProgress(payment.progress);
			break;
		case QuyiPayment.MSG_FINISHED: // 下载完成
			payment.downloadDialog.dismiss();
			payment.installApk();
			break;
		default:
			break;
		}
	}
}
