/*
 * Reports whether marking a message as read succeeded. Unlike the group listeners, both outcomes
 * end the same way: the raw error code, 200 on success, is sent through
 * CordovaUtils.sendIntResult, and only the log line differs.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;

import org.apache.cordova.CallbackContext;

/**
 * 已读回调
 */
final class ReadMessageListener implements ECChatManager.OnReadMessageListener{
    final CallbackContext callback;

    ReadMessageListener(CallbackContext callback) {
        this.callback = callback;
    }

    @Override
    public void onReadMessageResult(ECError error , ECMessage message){
        if(200 == error.errorCode){
            Log.i("IMChattingHelper","消息置为已读成功");
        } else {
            Log.i("IMChattingHelper","消息置为已读失败");
        }
        CordovaUtils.sendIntResult(error.errorCode, callback);
    }
}
