package unnamed;

import android.view.View;

class StartupCloseClickListener implements View.OnClickListener {
    final ShowAdDialogTask parent;

    StartupCloseClickListener(ShowAdDialogTask task) {
        this.parent = task;
    }

    public void onClick(View v) {
        parent.kymh.removeAdDialog();
        (new CloseStartupAdStatThread(this)).start();
    }
}
