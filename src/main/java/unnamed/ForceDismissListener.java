/*
 * Handles every dismissal of the progress dialog, including the one onDownloadFinished triggers.
 * It sets dismissed to stop the download loop and, for forced updates, finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

class ForceDismissListener implements DialogInterface.OnDismissListener{
    final AppUpdateManager updateManager;
    ForceDismissListener(AppUpdateManager manager){
        updateManager = manager;
    }

    public void onDismiss(DialogInterface dialog){
        updateManager.dismissed = true;
        if(updateManager.forceUpdate){
            updateManager.activity.finish();
        }
    }
}
