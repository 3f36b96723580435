/*
 * Finishes the activity whenever the forced-update dialog closes without the download button
 * having set downloadConfirmed, so a forced update cannot be skipped.
 */
package unnamed;

import android.content.DialogInterface;

class ExitDismissListener implements DialogInterface.OnDismissListener{
    final AppUpdateManager updateManager;
    ExitDismissListener(AppUpdateManager manager){
        updateManager = manager;
    }

    public void onDismiss(DialogInterface dialog){

        if(updateManager.forceUpdate && !updateManager.downloadConfirmed){
            updateManager.activity.finish();
        }
    }

}
