/*
 * Positive-button handler for the install prompt: closes it, then opens the download dialog, which
 * starts the download.
 */
package unnamed;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

	final ApkPayPlugin owner;

	RetryClickListener(ApkPayPlugin apkPayPlugin) {
		owner = apkPayPlugin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.showDownloadDialog();
	}

}
