/*
 * Negative button of the install prompt: it only closes the dialog and leaves the payment state
 * untouched.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 取消安装时关闭对话框.
 */
class InstallDismissListener implements DialogInterface.OnClickListener {

	final QuyiPayment payment;

	InstallDismissListener(QuyiPayment payment) {
		this.payment = payment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
