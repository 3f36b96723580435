/*
 * Relays the outcome of answering an invitation to join a group. On code 200 it builds a JSON
 * object from the group id the SDK returns and the member given at construction, then sends it to
 * Cordova; other codes go back as errors.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupInviteAckListener implements ECGroupManager.OnAckInviteJoinGroupRequestListener {
    /**
     * The SDK callback does not supply a member, so the reply names the one passed to the
     * constructor.
     */
    final String member;
    final CallbackContext callback;
    GroupInviteAckListener(String member, CallbackContext cb) {
        this.member = member;
        this.callback = cb;
    }
    @Override
    public void onAckInviteJoinGroupRequestComplete(ECError e,String id) {
        if (e.errorCode == 200) {
            Log.i("IMGroupHelper", "回复群组邀请成功");
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("groupId", id);
                jsObj.put("member", member);
                if (this.callback != null)  CordovaUtil.sendResult(jsObj, this.callback);
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        } else {
            Log.e("IMGroupHelper", "回复群组邀请失败，errorCode=" + e.errorCode);
          CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
