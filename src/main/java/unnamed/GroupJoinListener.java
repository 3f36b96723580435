/*
 * Relays the result of a request to join a group to Cordova. Codes 200 and 590017 are both
 * reported as plain success, and the join mode string only selects the log message: AUTO_JOIN
 * means no review, and anything else means waiting for an administrator.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class GroupJoinListener implements ECGroupManager.OnJoinGroupListener {

    GroupJoinListener(String joinMode, CallbackContext callback) {
        joinType = joinMode;
        this.callback = callback;
    }

    /**
     * Compared with "AUTO_JOIN" by exact, case-sensitive equality; null counts as a non-auto mode.
     */
    final String joinType;
    final CallbackContext callback;
    @Override
    public void onJoinGroupComplete(ECError error, String groupId) {
        // 590017 is handled like success
        if ((error.errorCode == 200) || (590017 == error.errorCode)) {
            if ("AUTO_JOIN".equals(this.joinType)) {
                Log.i("IMGroupHelper", "申请加入群组成功，无需验证~");
              CordovaUtil.sendSuccess(callback);
            } else {
                Log.i("IMGroupHelper", "申请加入群组成功，等待管理员审核~");
                CordovaUtil.sendSuccess(callback);
            }
        } else {
            Log.e("IMGroupHelper", "申请加入群组失败, errorCode=" + error.errorCode);
            CordovaUtil.sendError(error.errorCode,callback);
        }
    }

}
