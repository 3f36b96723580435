/*
 * Handles the SDK's reply to marking a message as read. It logs success when the code is 200 and
 * failure otherwise, then forwards the code itself to the Cordova callback in both cases, so JS
 * decides by the number.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import org.apache.cordova.CallbackContext;

final class ReadMessageCallback implements ECChatManager.OnReadMessageListener {

    final CallbackContext callback;

    ReadMessageCallback(CallbackContext callbackcontext) {
        callback = callbackcontext;
    }

    public void onReadMessageResult(ECError ecerror, ECMessage ecmessage) {
        if (200 == ecerror.errorCode) {
            Log.i("IMChattingHelper", "消息置为已读成功");
        } else {
            Log.i("IMChattingHelper", "消息置为已读失败");
        }

        CordovaUtil.sendResultCode(ecerror.errorCode, callback);
    }
}
