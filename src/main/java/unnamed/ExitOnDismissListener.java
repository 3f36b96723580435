/*
 * Runs whenever the forced update dialog closes, including by the back key, and finishes the
 * activity unless the user has agreed to download.
 */
package unnamed;

import android.content.DialogInterface;

class ExitOnDismissListener implements DialogInterface.OnDismissListener
{
    final UpdateManager manager;

    ExitOnDismissListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (manager.forceUpdate && !manager.userAgreed) manager.activity.finish();
    }
}
