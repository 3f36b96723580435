/*
 * Relays the SDK's result for dissolving a group or discussion group to the Cordova callback given
 * at construction. Code 200 sends a keep-alive result; any other code is logged and returned to
 * the page as an integer.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class DeleteGroupCallback implements ECGroupManager.OnDeleteGroupListener {
    private static final String TAG = "IMGroupHelper";

    final CallbackContext callback;

    DeleteGroupCallback(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onDeleteGroupComplete(ECError ecError, String groupId) {
        if (ecError.errorCode == 200) {
            Log.i(TAG, "解散群组/谈论组成功~");
            CordovaUtils.sendKeepCallback(callback);
            return;
        }
        Log.e(TAG, "解散群组/谈论组失败, errorCode=" + ecError.errorCode);
        CordovaUtils.sendIntResult(ecError.errorCode, callback);
    }

}
