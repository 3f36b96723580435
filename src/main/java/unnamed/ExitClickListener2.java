package unnamed;

import android.content.DialogInterface;

/**
 * Declining a forced update closes the activity. ExitDismissListener would also finish it on the
 * dismiss.
 */
class ExitClickListener2 implements DialogInterface.OnClickListener{
    final AppUpdateManager updateManager;
    ExitClickListener2(AppUpdateManager activity){
        updateManager = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // 不更新则退出应用
        updateManager.activity.finish();
    }
}
