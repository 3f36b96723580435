package unnamed;

/**
 * 显示启动客户广告（如果有）线程
 */
class ShowStartupAdThread extends Thread {
	
	final ShowAdDialogTask2 task;

	ShowStartupAdThread(ShowAdDialogTask2 task) {
		super();
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.startupAdPage.saveOperationRecord("startupPage", "showStartupAd");
	}

}
