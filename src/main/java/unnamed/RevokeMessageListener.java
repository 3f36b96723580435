/*
 * Relays the result of revoking a message. Only the log text depends on whether the code is 200;
 * in every case the JavaScript side receives the bare integer code via CordovaUtils.sendIntResult,
 * so callers must test for 200 themselves.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import org.apache.cordova.CallbackContext;

/**
 * 侦听撤回消息的回调
 */
final class RevokeMessageListener implements ECChatManager.OnRevokeMessageListener {
    final CallbackContext callback;

    RevokeMessageListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onRevokeMessage(ECError errorCode, ECMessage msg) {
        if(200 == errorCode.errorCode) {
            Log.i("IMChattingHelper", "撤回消息成功");
        } else {
            Log.i("IMChattingHelper", "撤回消息失败");
        }
        CordovaUtils.sendIntResult(errorCode.errorCode , callback);
    }
}
