/*
 * Relays the SDK's outcome of removing a member from a group or discussion group to the Cordova
 * callback given at construction. Code 200 sends a keep-alive result; any other code is logged
 * with its value and returned to the page as an integer.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class DeleteGroupMembersCallback implements ECGroupManager.OnDeleteGroupMembersListener {
    private static final String TAG = "IMGroupHelper";

    final CallbackContext callback;

    DeleteGroupMembersCallback(CallbackContext callback) {
        this.callback = callback;
    }

    @Override

    public void onDeleteGroupMembersComplete(ECError ecError, String groupId, String member) {
        if (ecError.errorCode == 200) {
            Log.i(TAG, "剔出群组/讨论组成员成功~");
            CordovaUtils.sendKeepCallback(callback);
            return;
        }
        Log.e(TAG, "剔出群组/讨论组成员失败 , errorCode=" + ecError.errorCode);
        CordovaUtils.sendIntResult(ecError.errorCode, callback);
    }

}
