/*
 * Download-now button of the forced-update dialog: it closes the dialog and starts the download.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 强制更新时点击立即下载的点击事件处理
 */
class NowClickListener implements DialogInterface.OnClickListener{
    final AppUpdateManager updateManager;
    NowClickListener(AppUpdateManager manager){
        updateManager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Must be set before dismiss. Dismissing fires ExitDismissListener, which finishes the
        // activity unless this flag is already true.
        updateManager.downloadConfirmed = true;
        dialog.dismiss();

        // 已确认下载，关闭对话框时不退出应用
        updateManager.showProgressDialog();
    }
}
