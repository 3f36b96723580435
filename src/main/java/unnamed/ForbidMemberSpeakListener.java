/*
 * Reports completion of the mute or unmute request issued by GroupHelper.forbidMemberSpeak. On
 * code 200 no data is returned, only CordovaUtils.sendKeepCallback is called; any other code goes
 * to sendIntResult.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class ForbidMemberSpeakListener implements ECGroupManager.OnForbidMemberSpeakStatusListener{
    final CallbackContext callback;

    ForbidMemberSpeakListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onForbidMemberSpeakStatusComplete(ECError error, String groupId, String voipId) {
        if (error.errorCode == 200) {
            Log.i("IMGroupHelper", "设置群组/讨论组成员禁言成功~ ");
            // Success carries no payload, so the JavaScript side learns only that the call
            // finished.
            CordovaUtils.sendKeepCallback(callback);
        } else {
            Log.e("IMGroupHelper", "设置群组/讨论组成员禁言失败~, errorCode="+error.errorCode);
            CordovaUtils.sendIntResult(error.errorCode, callback);
        }
    }
}
