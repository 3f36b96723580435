/*
 * Runnable wrapper that calls removeAdDialog on KYMH, so the removal can be posted to another
 * thread.
 */
package unnamed;

import com.dravonex.kymh.KYMH;

public class RemoveAdDialogTask implements Runnable {
    final KYMH kymh;

    public RemoveAdDialogTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        kymh.removeAdDialog();
    }
}
