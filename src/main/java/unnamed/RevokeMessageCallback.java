/*
 * Handles the reply to a message revoke request. The outcome is logged as success on code 200 and
 * failure otherwise, and the raw code is forwarded to the Cordova callback either way for JS to
 * interpret.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import org.apache.cordova.CallbackContext;

final class RevokeMessageCallback implements ECChatManager.OnRevokeMessageListener {

    final CallbackContext callback;

    RevokeMessageCallback(CallbackContext callbackcontext) {
        callback = callbackcontext;
    }

    public void onRevokeMessage(ECError ecerror, ECMessage ecmessage) {
        if (200 == ecerror.errorCode) {
            Log.i("IMChattingHelper", "撤回消息成功");
        } else {
            Log.i("IMChattingHelper", "撤回消息失败");
        }

        CordovaUtil.sendResultCode(ecerror.errorCode, callback);
    }
}
