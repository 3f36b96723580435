/*
 * Download button of the optional-update dialog: it closes the prompt and opens the progress
 * dialog, which starts the APK download.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 新版本下载按钮的点击事件处理
 */
class DownloadClickListener implements DialogInterface.OnClickListener{
    final AppUpdateManager updateManager;
    DownloadClickListener(AppUpdateManager manager){
        updateManager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        updateManager.showProgressDialog();
    }
}
