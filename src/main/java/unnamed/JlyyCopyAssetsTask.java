/*
 * Copies the bundled web assets to the data folder. On failure it removes the partial copy and, if
 * a downloaded update is waiting, reports error 12; on success with an update waiting, it
 * continues with updateJsVersion.
 */
package unnamed;

import com.galralix.jlyy.KYMH;

public class JlyyCopyAssetsTask implements Runnable {
    final KYMH activity;

    public JlyyCopyAssetsTask(KYMH activity) {
        this.activity = activity;
    }

    public void run() {
        if(!activity.copyAssets2DataFolder()) {
            activity.removeWwwOnData();
            if(activity.isReady4Unzip) {
                activity.showUpdateErrorMsgOnScreen(12);
            }
        } else if(activity.isReady4Unzip) {
            activity.updateJsVersion();
        }
    }
}
