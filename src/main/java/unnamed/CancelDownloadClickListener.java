/*
 * Handles the cancel button of the download progress dialog: it closes the dialog, sets the flag
 * the download loop checks after each chunk, then calls the manager's callJsUpdate.
 */
package unnamed;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener
{
    final UpdateManager manager;

    CancelDownloadClickListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
        manager.downloadCancelled = true;
        manager.callJsUpdate();
    }
}
