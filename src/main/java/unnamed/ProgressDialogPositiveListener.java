/*
 * Turns a view click on the progress dialog's positive button into a call to the Builder's
 * DialogInterface listener, passing the dialog and BUTTON_POSITIVE. The listener is read from the
 * Builder at click time.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class ProgressDialogPositiveListener implements android.view.View.OnClickListener {
	
	final UpdateProgressDialog.Builder builder;
	
	final UpdateProgressDialog dialog;
	
	ProgressDialogPositiveListener(UpdateProgressDialog.Builder builder, UpdateProgressDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

}
