/*
 * Reports the outcome of banning a group member from speaking back to Cordova. Only code 200
 * counts as success, and the group id and member arguments are ignored, so the reply is either
 * bare success or the error code.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;

import org.apache.cordova.CallbackContext;

final class GroupForbidSpeakListener implements ECGroupManager.OnForbidMemberSpeakStatusListener {
    GroupForbidSpeakListener(CallbackContext cb) {
        callback = cb;
    }
    final CallbackContext callback;
    @Override
    public void onForbidMemberSpeakStatusComplete(ECError e, String id, String member) {
        if (e.errorCode == 200) {
            Log.i("IMGroupHelper", "设置群组/讨论组成员禁言成功~ ");
          CordovaUtil.sendSuccess(callback);
        } else {
            Log.e("IMGroupHelper", "设置群组/讨论组成员禁言失败~, errorCode=" + e.errorCode);
            CordovaUtil.sendError(e.errorCode,callback);
        }
    }
}
