/*
 * Negative-button handler for the install prompt; it only dismisses the dialog and starts nothing.
 */
package unnamed;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final ApkPayPlugin owner;

	DismissClickListener(ApkPayPlugin apkPayPlugin) {
		owner = apkPayPlugin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
