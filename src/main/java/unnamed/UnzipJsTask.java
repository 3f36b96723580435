/*
 * Does nothing while assets are being copied. If the data folder is missing, it starts the asset
 * copy instead. Otherwise it unzips the new JS version and passes the result to updateUIByResult.
 * An exception clears isUpdatingJsVersion and shows error 11.
 */
package unnamed;

import com.dravonex.kymh.KYMH;

public class UnzipJsTask implements Runnable {
    final KYMH kymh;

    public UnzipJsTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        if(!kymh.isCopyingAssetFile) {
            if(!kymh.isAppDataFolderExist()) {
                kymh.check2CopyAssetFiles();
            } else {
                try {
                    kymh.updateUIByResult(kymh.unzipJsNewVersion());
                } catch (Exception e) {
                    kymh.isUpdatingJsVersion = false;
                    kymh.showUpdateErrorMsgOnScreen(11);
                }
            }
        }
    }
}
