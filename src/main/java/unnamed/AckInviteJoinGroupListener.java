package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to an invitation. The inviter is the account passed in by
 * GroupHelper.
 */
final class AckInviteJoinGroupListener implements ECGroupManager.OnAckInviteJoinGroupRequestListener{
    final   CallbackContext callback;
    final   String   inviter;

    /**
     * The inviter is kept here because the completion callback gives only the group id.
     */
    AckInviteJoinGroupListener(String inviter, CallbackContext callback) {
        this.inviter = inviter;
        this.callback = callback;
    }

    @Override
    public void onAckInviteJoinGroupRequestComplete(ECError error, String groupId) {
        if (error.errorCode == 200) {
            Log.i("IMGroupHelper", "回复群组邀请成功");
            JSONObject object = new JSONObject();
            try {
                object.put("groupId", groupId);
                // "member" carries the stored inviter account, not an id from the SDK result.
                object.put("member", inviter);

                if (callback != null) {
                    CordovaUtils.sendObjectResult(object, callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("IMGroupHelper", "回复群组邀请失败，errorCode="+error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
