/*
 * Dismisses the shared ad dialog only when it is showing, then clears the static reference so that
 * ShowStartupAdTask cannot show it again.
 */
package unnamed;

import com.dravonex.kymh.KYMH;

public class DismissAdDialogTask implements Runnable {
    final KYMH kymh;

    public DismissAdDialogTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        if(KYMH.adDialog != null && KYMH.adDialog.isShowing()) {
            KYMH.adDialog.dismiss();
            KYMH.adDialog = null;
        }

    }
}
