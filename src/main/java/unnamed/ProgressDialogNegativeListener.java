package unnamed;

import android.content.DialogInterface;
import android.view.View;

class ProgressDialogNegativeListener implements android.view.View.OnClickListener {

	final ProgressDialog2.Builder builder;
	
	final ProgressDialog2 dialog;
	
	ProgressDialogNegativeListener(ProgressDialog2.Builder builder, ProgressDialog2 dialog) {
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
