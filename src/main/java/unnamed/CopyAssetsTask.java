/*
 * Copies assets into the data folder. If the copy fails, it calls removeWwwOnData and shows error
 * 12 only when an unzip is pending. If it succeeds with an unzip pending, it goes on to
 * updateJsVersion.
 */
package unnamed;

import com.dravonex.kymh.KYMH;

public class CopyAssetsTask implements Runnable {
    final KYMH kymh;

    public CopyAssetsTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        if(!kymh.copyAssets2DataFolder()) {
            kymh.removeWwwOnData();
            if(kymh.isReady4Unzip) {
                kymh.showUpdateErrorMsgOnScreen(12);
            }
        } else if(kymh.isReady4Unzip) {
            kymh.updateJsVersion();
        }
    }
}
