/*
 * Routes message codes sent by worker tasks to KYMH methods on the handler's own thread. For
 * example, JsDownloadTask sends 12 to refresh the loading view, and LoadStartupAdImageTask sends
 * 18 after the ad image load. Codes not listed are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.dravonex.kymh.KYMH;

public class KymhHandler extends Handler {
    final KYMH kymh;

    public KymhHandler(KYMH kymh) {
        this.kymh = kymh;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 9:
                kymh.applyNewJsVersion2Webview();
                break;
            case 10:
                // Code 10 needs a non-null obj, since toString() is called on it.
                kymh.error2UpdateNewJsVersion(msg.obj.toString());
                break;
            case 12:
                kymh.refreshLoadingView();
                break;
            case 13:
                kymh.showLoadingView();
                break;
            case 14:
                kymh.dismissLoadingDialog();
                break;
            case 15:
                kymh.checkJsVersionUpdate();
                break;
            case 18:
                kymh.handleImgBitmap();
                break;
            case 16:
                kymh.checkReloadWebviewError();
        }

    }
}
