/*
 * Reports the outcome of editing a group member's card. On code 200 it copies the member's
 * returned fields into a JSON object and sends it to Cordova; otherwise it logs the failure and
 * sends the error code.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class MemberCardModifyListener implements ECGroupManager.OnModifyMemberCardListener {
    final CallbackContext callback ;
    MemberCardModifyListener(CallbackContext callback) {
        this.callback = callback;
    }
    @Override
    public void onModifyMemberCardComplete(ECError error, ECGroupMember member)
        {
            if (error.errorCode == 200)
            {

                // The VoIP account goes out under the key "member", the same key the join and
                // invite acknowledgement replies use for a member.
                JSONObject jsObj = new JSONObject();
                try {
                    // member is dereferenced without a null check, so on code 200 it must be
                    // non-null.
                    jsObj.put("sex", member.getSex());
                    jsObj.put("belong", member.getBelong());
                    jsObj.put("displayName", member.getDisplayName());
                    jsObj.put("remark", member.getRemark());
                    jsObj.put("tel", member.getTel());
                    jsObj.put("memberRole", member.getMemberRole());
                    jsObj.put("member", member.getVoipAccount());
                    if ( this.callback!= null) CordovaUtil.sendResult(jsObj, this.callback);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // This success message is logged even when a JSONException kept the reply from
                // being sent.
                Log.i("IMGroupHelper", "修改群组/讨论组成员信息成功~");
            } else {
                Log.e("IMGroupHelper", "修改群组/讨论组成员信息失败，errorCode=" + error.errorCode);
                CordovaUtil.sendError(error.errorCode, this.callback);
              }
        }
    }
