/*
 * Handles the upgrade button of the forced update dialog. It sets userAgreed before dismissing
 * because the dialog's dismiss listener would otherwise finish the activity, then opens the
 * progress dialog and starts the download.
 */
package unnamed;

import android.content.DialogInterface;

class ForceDownloadClickListener implements DialogInterface.OnClickListener
{
    final UpdateManager manager;

    ForceDownloadClickListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        manager.userAgreed = true;
        dialog.dismiss();
        manager.showProgressDialog();
    }
}
