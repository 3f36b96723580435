/*
 * Applies a downloaded JS bundle, unless an asset copy is running.
 */
package unnamed;

import com.galralix.jlyy.KYMH;

public class JlyyUnzipJsTask implements Runnable {
    final KYMH activity;

    public JlyyUnzipJsTask(KYMH activity) {
        this.activity = activity;
    }

    public void run() {
        if(!activity.isCopyingAssetFile) {
            // Without the app data folder, the assets are copied first instead of unzipping.
            if(!activity.isAppDataFolderExist()) {
                activity.check2CopyAssetFiles();
            } else {
                try {
                    activity.updateUIByResult(activity.unzipJsNewVersion());
                } catch (Exception e) {
                    // The flag is reset so a later update attempt is not blocked, and then error
                    // 11 is shown.
                    activity.isUpdatingJsVersion = false;
                    activity.showUpdateErrorMsgOnScreen(11);
                }
            }
        }
    }
}
