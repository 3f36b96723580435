/*
 * Later button of the optional-update dialog: it closes the dialog without downloading and runs
 * the JS update check.
 */
package unnamed;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener{
    final AppUpdateManager updateManager;
    LaterClickListener(AppUpdateManager manager){
        updateManager = manager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        updateManager.notifyJsUpdate();
    }
}
