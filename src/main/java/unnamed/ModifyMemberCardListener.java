/*
 * Reports the result of GroupHelper.modifyMemberCard. On code 200 the member returned by the SDK
 * is flattened to JSON and sent with CordovaUtils.sendObjectResult; other codes are sent as the
 * bare error code.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class ModifyMemberCardListener implements ECGroupManager.OnModifyMemberCardListener{
    final CallbackContext callback;
    ModifyMemberCardListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onModifyMemberCardComplete(ECError error, ECGroupMember member) {
        if (error.errorCode == 200) {

            JSONObject object = new JSONObject();
            try {
                object.put("sex", member.getSex());
                object.put("belong", member.getBelong());
                // Keys differ from GroupHelper.membersToJson: the display name goes under
                // displayName rather than name, and the VoIP account under member rather than
                // voipAccount, so JavaScript code must read this result on its own terms.
                object.put("displayName", member.getDisplayName());
                object.put("remark", member.getRemark());
                object.put("tel", member.getTel());
                object.put("memberRole", member.getMemberRole());
                object.put("member", member.getVoipAccount());
                if (callback != null) {
                    CordovaUtils.sendObjectResult(object, callback);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("IMGroupHelper", "修改群组/讨论组成员信息成功~");
        } else {
            Log.e("IMGroupHelper", "修改群组/讨论组成员信息失败，errorCode="+error.errorCode);

            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
