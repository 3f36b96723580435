/*
 * Turns a view click on the positive button into a call to the Builder's DialogInterface listener,
 * passing the dialog and BUTTON_POSITIVE. The listener is looked up on the Builder at every click.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

class CustomDialogPositiveListener implements android.view.View.OnClickListener {
	
	final CustomDialog.Builder builder;
	
	final CustomDialog dialog;
	
	CustomDialogPositiveListener(CustomDialog.Builder builder, CustomDialog dialog){
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}

}
