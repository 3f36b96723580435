/*
 * Turns the SDK's completion of a reply to a join request into a Cordova result. On code 200 it
 * packs the group id and member into a JSON object for CordovaUtils.sendObjectResult; any other
 * code goes as a bare integer to CordovaUtils.sendIntResult.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class AckJoinGroupListener implements ECGroupManager.OnAckJoinGroupRequestListener{
    final CallbackContext callback;

    AckJoinGroupListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onAckJoinGroupRequestComplete(ECError error, String groupId, String member) {
        if (error.errorCode == 200) {
            Log.i("IMGroupHelper", "回复群组申请成功");
            JSONObject object = new JSONObject();
            try {
                object.put("groupId", groupId);
                // Unlike the invitation reply, member here is taken from the SDK result rather
                // than from stored state.
                object.put("member", member);

                // When callback is null the object is still built, but nothing is sent.
                if (callback != null) {
                    CordovaUtils.sendObjectResult(object, callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("IMGroupHelper", "回复群组申请失败，errorCode=" + error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
