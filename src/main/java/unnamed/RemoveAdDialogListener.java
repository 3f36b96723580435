/*
 * Click listener that asks the activity held by the given JlyyCreateAdDialogTask to remove its ad
 * dialog.
 */
package unnamed;

import android.view.View;

/**
 * 用于移除并关闭客户广告页面
 */
class RemoveAdDialogListener implements View.OnClickListener {

	
	final JlyyCreateAdDialogTask task;
	
	
	
	
	RemoveAdDialogListener(JlyyCreateAdDialogTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.removeAdDialog();
	}

}
