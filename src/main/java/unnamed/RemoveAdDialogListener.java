package unnamed;

import android.view.View;

/**
 * 用于移除并关闭客户广告页面
 */
class RemoveAdDialogListener implements View.OnClickListener {

	
	final AdHost adHost;
	
	
	
	
	RemoveAdDialogListener(AdHost adHost) {
		super();
		this.adHost = adHost;
	}

	@Override
	public void onClick(View v) {
		adHost.activity.removeAdDialog();
	}

}
