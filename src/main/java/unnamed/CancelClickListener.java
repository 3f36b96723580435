/*
 * Cancel button of the optional-update progress dialog. It cancels the dialog and sets dismissed,
 * which stops the download loop, then runs the JS update check.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

    final AppUpdateManager updateManager;
    CancelClickListener(AppUpdateManager manager){
        updateManager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        updateManager.dismissed = true;
        updateManager.notifyJsUpdate();
    }
}
