/*
 * When the skip button is clicked, removes the ad dialog first and then records the close in a
 * background thread.
 */
package unnamed;

import android.view.View;

class StartupCloseClickListener implements View.OnClickListener {
    final CreateAdDialogTask parent;

    StartupCloseClickListener(CreateAdDialogTask task) {
        this.parent = task;
    }

    public void onClick(View v) {
        parent.kymh.removeAdDialog();
        (new CloseStartupAdStatThread(this)).start();
    }
}
