/*
 * Shows the shared ad dialog if it has been built and is not already visible, and only then starts
 * the show statistic.
 */
package unnamed;

import com.dravonex.kymh.KYMH;

public class ShowStartupAdTask implements Runnable {
    final KYMH kymh;

    public ShowStartupAdTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        if(KYMH.adDialog != null && !KYMH.adDialog.isShowing()) {
            KYMH.adDialog.show();
            (new ShowStartupAdStatThread(this)).start();
        }

    }
}
