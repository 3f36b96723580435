/*
 * Relays the outcome of a join-group request to the Cordova callback, sending the error code as an
 * integer on failure and a keep-alive result on success.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class JoinGroupCallback implements ECGroupManager.OnJoinGroupListener {
    private static final String TAG = "IMGroupHelper";

    final String joinType;
    final CallbackContext callback;

    JoinGroupCallback(String joinType, CallbackContext callback) {
        this.joinType = joinType;
        this.callback = callback;
    }

    @Override
    public void onJoinGroupComplete(ECError ecError, String groupId) {
        // 590017 is treated as a successful join as well
        if (ecError.errorCode != 200 && 590017 != ecError.errorCode) {
            Log.e(TAG, "申请加入群组失败, errorCode=" + ecError.errorCode);
            CordovaUtils.sendIntResult(ecError.errorCode, callback);
            return;
        }
        // Comparing from the literal lets a null joinType fall to the review branch. Either way
        // the page receives the same keep-alive result; only the log differs.
        if ("AUTO_JOIN".equals(joinType)) {
            Log.i(TAG, "申请加入群组成功，无需验证~");
            CordovaUtils.sendKeepCallback(callback);
            return;
        }
        Log.i(TAG, "申请加入群组成功，等待管理员审核~");
        CordovaUtils.sendKeepCallback(callback);
    }

}
