/*
 * Cancel-button handler for the download progress dialog: it closes the dialog and raises the
 * owner's cancelled flag, which the download loop polls.
 */
package unnamed;

import android.content.DialogInterface;

class ApkPayCancelDownloadListener implements android.content.DialogInterface.OnClickListener {

	final ApkPayPlugin owner;
	
	ApkPayCancelDownloadListener(ApkPayPlugin apkPayPlugin) {
		owner = apkPayPlugin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.cancelled = true;
	}

	

}
