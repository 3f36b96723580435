/*
 * Background thread that records a startupPage / showStartupAd operation through the activity's
 * startupAdPage.
 */
package unnamed;

/**
 * 显示启动客户广告（如果有）线程
 */
class ShowStartupAdThread extends Thread {
	
	final JlyyShowStartupAdTask task;

	ShowStartupAdThread(JlyyShowStartupAdTask task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.startupAdPage.saveOperationRecord("startupPage", "showStartupAd");
	}

}
