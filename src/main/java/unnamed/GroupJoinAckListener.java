/*
 * Reports back to Cordova the outcome of answering someone's request to join a group. Code 200
 * yields a JSON object holding the group id and member the SDK returned, and other codes go back
 * as errors.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class GroupJoinAckListener implements ECGroupManager.OnAckJoinGroupRequestListener {
    GroupJoinAckListener(CallbackContext callback) {
        this.callback = callback;
    }

    final CallbackContext callback;

    @Override
    public void onAckJoinGroupRequestComplete(ECError error, String groupId, String member) {
        if (error.errorCode == 200) {
            Log.i("IMGroupHelper", "回复群组申请成功");
            // Both values come from the callback arguments. For example, groupId "g1" and member
            // "u2" give {"groupId":"g1","member":"u2"}.
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("groupId", groupId);
                jsObj.put("member", member);
                if (this.callback != null) {
                    CordovaUtil.sendResult(jsObj, this.callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("IMGroupHelper", "回复群组申请失败，errorCode=" + error.errorCode);
          CordovaUtil.sendError(error.errorCode,callback);
        }
    }
}
