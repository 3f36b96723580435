/*
 * Confirm button of the install prompt: it closes the prompt and opens the download dialog, which
 * starts the download.
 */
package unnamed;

import android.content.DialogInterface;

class RetryPayListener implements DialogInterface.OnClickListener {

	final QuyiPayment payment;
	RetryPayListener(QuyiPayment payment) {
		this.payment = payment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		payment.showDownloadDialog();

	}

}
