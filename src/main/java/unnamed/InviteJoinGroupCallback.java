/*
 * Reports the result of inviting members to a group to the Cordova callback. Any code other than
 * 200 is logged and sent as an integer. Success always sends a keep-alive result, and only the log
 * text depends on the invitation mode.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class InviteJoinGroupCallback implements ECGroupManager.OnInviteJoinGroupListener {
    private static final String TAG = "IMGroupHelper";

    final ECGroupManager.InvitationMode invitationMode;
    final CallbackContext callback;

    InviteJoinGroupCallback(ECGroupManager.InvitationMode invitationMode, CallbackContext callback) {
        this.invitationMode = invitationMode;
        this.callback = callback;
    }

    @Override
    public void onInviteJoinGroupComplete(ECError ecError, String groupId, String[] members) {
        if (ecError.errorCode != 200) {
            Log.e(TAG, "邀请加入群组失败 , errorCode=" + ecError.errorCode);
            CordovaUtils.sendIntResult(ecError.errorCode, callback);
            return;
        }
        // Calling equals on the constant makes a null mode fall through to the verification
        // branch. Both branches send the same result, so the page cannot tell them apart.
        if (ECGroupManager.InvitationMode.FORCE_PULL.equals(invitationMode)) {
            Log.i(TAG, "邀请加入群组成功，无需被邀请人验证~");
            CordovaUtils.sendKeepCallback(callback);
            return;
        }
        Log.i(TAG, "邀请加入群组成功，等待被邀请人验证~");
        CordovaUtils.sendKeepCallback(callback);
    }

}
