/*
 * Passes the result of inviting members into a group back to Cordova. The mode from construction
 * only picks the log message: FORCE_PULL logs that no confirmation is needed, and any other mode
 * logs that the invitee must confirm.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class GroupInviteListener implements ECGroupManager.OnInviteJoinGroupListener {
    final CallbackContext callback;
    final ECGroupManager.InvitationMode mode;
    GroupInviteListener(ECGroupManager.InvitationMode mode, CallbackContext cb) {
        this.mode = mode;
        this.callback = cb;
    }

    @Override
    public void onInviteJoinGroupComplete(ECError e,String groupId, String[] members) {
        if (e.errorCode == 200) {
            // Calling equals on the enum constant means a null mode does not throw; it falls to
            // the else branch. Both branches send the same plain success.
            if (ECGroupManager.InvitationMode.FORCE_PULL.equals(this.mode)
                    ) {
                Log.i("IMGroupHelper", "邀请加入群组成功，无需被邀请人验证~");
              CordovaUtil.sendSuccess(callback);
            } else {
                Log.i("IMGroupHelper", "邀请加入群组成功，等待被邀请人验证~");
              CordovaUtil.sendSuccess(callback);
            }
        } else {
            Log.e("IMGroupHelper", "邀请加入群组失败 , errorCode=" + e.errorCode);
           CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
