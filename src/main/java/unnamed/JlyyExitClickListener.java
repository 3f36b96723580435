/*
 * Exit button of the forced-update dialog: it closes the dialog and finishes the activity,
 * declining the update.
 */
package unnamed;

import android.content.DialogInterface;

class JlyyExitClickListener implements DialogInterface.OnClickListener{
    final AppUpdateManager updateManager;
    JlyyExitClickListener(AppUpdateManager manager){
        updateManager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // 不更新则退出应用
        updateManager.activity.finish();
    }
}
