/*
 * Relays the result of leaving a group to the Cordova callback given at construction. Code 200 is
 * logged and sent as a keep-alive result; any other code is logged and returned to the page as an
 * integer.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class QuitGroupCallback implements ECGroupManager.OnQuitGroupListener {
    private static final String TAG = "IMGroupHelper";

    final CallbackContext callback;

    QuitGroupCallback(final CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onQuitGroupComplete(ECError ecError, String groupId) {
        if (ecError.errorCode == 200) {
            Log.i(TAG, "退出群组成功~");
            CordovaUtils.sendKeepCallback(callback);
            return;
        }
        Log.e(TAG, "退出群组失败, errorCode= " + ecError.errorCode);
        CordovaUtils.sendIntResult(ecError.errorCode, callback);
    }
}
