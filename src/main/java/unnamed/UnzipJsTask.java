package unnamed;

import com.dravonex.kymh.KYMH;

public class UnzipJsTask implements Runnable {
    final KYMH kymh;

    public UnzipJsTask(KYMH kymh) {
        this.kymh = kymh;
    }

    public void run() {
        if(!kymh.isCopyingAssetFile) {
            boolean result = false;
            if(!kymh.isAppDataFolderExist()) {
                kymh.check2CopyAssetFiles();
            } else {
                try {
                    result = kymh.unzipJsNewVersion();
                    kymh.updateUIByResult(result);
                } catch (Exception e) {
                    kymh.isUpdatingJsVersion = false;
                    kymh.showUpdateErrorMsgOnScreen(11);
                }
            }
        }
    }
}
