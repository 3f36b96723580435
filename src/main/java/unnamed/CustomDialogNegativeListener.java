/*
 * Turns a view click on the negative button into a call to the Builder's DialogInterface listener,
 * passing the dialog and BUTTON_NEGATIVE. The listener is looked up on the Builder at every click.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class CustomDialogNegativeListener implements android.view.View.OnClickListener {

	final CustomDialog.Builder builder;
	
	final CustomDialog dialog;
	
	CustomDialogNegativeListener(CustomDialog.Builder builder, CustomDialog dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
