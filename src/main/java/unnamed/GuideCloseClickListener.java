package unnamed;

import android.view.View;

class GuideCloseClickListener implements View.OnClickListener {
    final ShowAdDialogTask parent;

    GuideCloseClickListener(ShowAdDialogTask task) {
        this.parent = task;
    }

    public void onClick(View v) {
        parent.kymh.removeAdDialog();
    }
}
