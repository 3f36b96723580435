/*
 * Handles the decline button of the forced update dialog: it closes the dialog and finishes the
 * hosting activity.
 */
package unnamed;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
    final UpdateManager manager;

    ExitClickListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        manager.activity.finish();
    }
}
