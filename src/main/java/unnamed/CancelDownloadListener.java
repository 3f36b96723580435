/*
 * Cancel button of the download dialog: it closes the dialog and sets the flag that makes
 * ApkDownloadTask stop after its current chunk.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 取消下载监听.
 */
class CancelDownloadListener implements DialogInterface.OnClickListener {

	final QuyiPayment payment;
	CancelDownloadListener(QuyiPayment payment) {
		this.payment = payment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		payment.cancelled = true;
	}

}
