/*
 * Listens to an ongoing voice recording for the chat plugin: amplitude updates are only logged,
 * while a timeout reports the recorded duration to JS as a JSON object.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

class RecordingListener implements ECChatManager.OnRecordTimeoutListener {

    final ChatMessageHelper helper;

    final CallbackContext callback;

    RecordingListener(ChatMessageHelper chatmessagehelper, CallbackContext callbackcontext) {
        helper = chatmessagehelper;
        callback = callbackcontext;
    }

    public void onRecordingAmplitude(double d) {
        Log.i("IMChattingHelper", "显示声音振幅~");
    }

    public void onRecordingTimeOut(long l) {

        Log.i("IMChattingHelper", "录音时长超过60秒，调用结束录音方法~");
        JSONObject jsonobject = new JSONObject();

        try {
            // If the put fails, the empty object is still sent, so JS gets {} without a duration.
            jsonobject.put("duration", l);
        } catch (JSONException jsonexception) {
            Log.i("IMChattingHelper", "录音超过60秒，返回对象失败");
        }

        CordovaUtil.sendJsonObjDataToJS(jsonobject, callback);
    }
}
