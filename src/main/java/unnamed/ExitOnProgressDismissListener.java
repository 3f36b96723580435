/*
 * Finishes the activity whenever the progress dialog closes during a forced update, whether by the
 * back key or at the end of the download.
 */
package unnamed;

import android.content.DialogInterface;

class ExitOnProgressDismissListener implements DialogInterface.OnDismissListener
{
    final UpdateManager manager;

    ExitOnProgressDismissListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (manager.forceUpdate) manager.activity.finish();
    }
}
