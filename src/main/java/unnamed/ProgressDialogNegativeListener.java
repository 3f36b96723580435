/*
 * Turns a view click on the progress dialog's negative button into a call to the Builder's
 * DialogInterface listener, passing the dialog and BUTTON_NEGATIVE. The listener is read from the
 * Builder at click time.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class ProgressDialogNegativeListener implements android.view.View.OnClickListener {

	final UpdateProgressDialog.Builder builder;
	
	final UpdateProgressDialog dialog;
	
	ProgressDialogNegativeListener(UpdateProgressDialog.Builder builder, UpdateProgressDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
