/*
 * Handles the later button of the optional update dialog: it closes the dialog and has the manager
 * call its update callback, if one was given.
 */
package unnamed;

import android.content.DialogInterface;

class JsUpdateClickListener implements DialogInterface.OnClickListener
{
    final UpdateManager manager;

    JsUpdateClickListener(UpdateManager updateManager)
    {
        manager = updateManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        manager.callJsUpdate();
    }
}
