/*
 * Receives the download thread's messages on the handler's Looper thread: progress messages move
 * the dialog's bar, and the finished message closes the dialog and runs installApk.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {

	final ApkPayPlugin owner;

	UpdateHandler(ApkPayPlugin apkPayPlugin) {
		owner = apkPayPlugin;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {

		// 更新进度
		case ApkPayPlugin.MSG_PROGRESS:
			owner.downloadDialog.setProgress(owner.downloadProgress);
			break;

		// 下载完成
		case ApkPayPlugin.MSG_FINISHED:
			owner.downloadDialog.dismiss();
			owner.installApk();
			break;

		default:
			break;

		}
	}

}
