package unnamed;

import android.content.DialogInterface;

class CancelClickListener2 implements android.content.DialogInterface.OnClickListener {

	final ApkPayPlugin owner;
	
	CancelClickListener2(ApkPayPlugin apkPayPlugin) {
		owner = apkPayPlugin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.cancelled = true;
	}

	

}
