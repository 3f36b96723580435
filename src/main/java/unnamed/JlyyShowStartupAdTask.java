/*
 * Runnable that shows the static ad dialog when it exists and is hidden, then starts
 * ShowStartupAdThread to record the display. If the dialog is already showing, nothing happens and
 * nothing is recorded.
 */
package unnamed;

import com.galralix.jlyy.KYMH;

/**
 * 负责显示客户广告弹出页面
 */
public class JlyyShowStartupAdTask implements Runnable {

	final KYMH activity;
	
	public JlyyShowStartupAdTask(KYMH activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(KYMH.adDialog != null && !KYMH.adDialog.isShowing()) {
			KYMH.adDialog.show();
			new ShowStartupAdThread(this).start();
		}
	}
	

}
