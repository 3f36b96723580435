/*
 * Runs steps of the activity's JS update and loading flow on the handler's thread, choosing each
 * step by message code.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.galralix.jlyy.KYMH;

public class MainHandler extends Handler {
    final KYMH activity;

    public MainHandler(KYMH activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // Codes 11, 17 and any other unlisted codes are ignored. Code 10 requires a non-null
        // msg.obj, because toString is called on it.
        switch(msg.what) {
            case 9:
                activity.applyNewJsVersion2Webview();
                break;
            case 10:
                activity.error2UpdateNewJsVersion(msg.obj.toString());
                break;
            // Posted by DownloadJsRunnable once per downloaded chunk.
            case 12:
                activity.refreshLoadingView();
                break;
            case 13:
                activity.showLoadingView();
                break;
            case 14:
                activity.dismissLoadingDialog();
                break;
            case 15:
                activity.checkJsVersionUpdate();
                break;
            case 18:
                activity.handleImgBitmap();
                break;
            case 16:
                activity.checkReloadWebviewError();
        }
    }
}
