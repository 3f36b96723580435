/*
 * Closes the ad dialog through removeAdDialog when the start button of the guide page is pressed.
 */
package unnamed;

import android.view.View;

class GuideCloseClickListener implements View.OnClickListener {
    final CreateAdDialogTask parent;

    GuideCloseClickListener(CreateAdDialogTask task) {
        this.parent = task;
    }

    public void onClick(View v) {
        parent.kymh.removeAdDialog();
    }
}
