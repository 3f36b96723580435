/*
 * Runnable that dismisses the activity's static ad dialog if it is showing, then clears that
 * static reference. A dialog that exists but is hidden is left as it is, and its reference is
 * kept.
 */
package unnamed;

import com.galralix.jlyy.KYMH;

/**
 * 负责关闭客户广告弹出页面
 */
public class JlyyDismissAdDialogTask implements Runnable {

	final KYMH activity;
	
	public JlyyDismissAdDialogTask(KYMH activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(KYMH.adDialog != null && KYMH.adDialog.isShowing()) {
			KYMH.adDialog.dismiss();
			KYMH.adDialog = null;
		}
	}
}
