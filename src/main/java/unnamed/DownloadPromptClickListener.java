/*
 * Handles the upgrade button of the optional update dialog: it closes the dialog and opens the
 * progress dialog, which also starts the download.
 */
package unnamed;

import android.content.DialogInterface;

class DownloadPromptClickListener implements DialogInterface.OnClickListener
{
    final UpdateManager manager;

    DownloadPromptClickListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        manager.showProgressDialog();
    }
}
