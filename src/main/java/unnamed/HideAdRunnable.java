/*
 * Runnable that closes the ad or guide dialog by calling removeAdDialog on the activity it was
 * built with.
 */
package unnamed;

import com.galralix.jlyy.KYMH;

public class HideAdRunnable implements Runnable {
    final KYMH activity;

    public HideAdRunnable(KYMH activity) {
        this.activity = activity;
    }

    public void run() {
        activity.removeAdDialog();
    }
}
