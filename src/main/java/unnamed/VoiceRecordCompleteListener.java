/*
 * Finishes a voice recording once the SDK stops it. It checks the recorded file, stores its
 * duration on the message body and in ChatMessageHelper's static state, and removes clips that are
 * missing or too short. Whatever the branch, it then serializes the static recordingMessage, sends
 * it to JS, and finally clears that field.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

final class VoiceRecordCompleteListener implements ECChatManager.OnStopVoiceRecordingListener {

    final ECVoiceMessageBody voiceBody;

    final CallbackContext callback;

    VoiceRecordCompleteListener(ECVoiceMessageBody ecvoicemessagebody, CallbackContext callbackcontext) {
        voiceBody = ecvoicemessagebody;
        callback = callbackcontext;
    }

    public void onRecordingComplete() {
        File file = new File(voiceBody.getLocalUrl());

        if (file.exists()) {
            // The duration is kept in a shared static field as well as on the body.
            ChatMessageHelper.voiceDuration = CordovaUtil.getVoiceDuration(voiceBody.getLocalUrl());
            voiceBody.setDuration(ChatMessageHelper.voiceDuration);

            // voiceDuration * 1000 >= 1000 holds only when voiceDuration is at least 1, so clips under
            // one second are deleted and not sent.
            if (ChatMessageHelper.voiceDuration * 1000 >= 1000) {
                ChatMessageHelper.setRecordState(0);
                Log.i("IMChattingHelper", "SDK停止录音完成，调用SDK接口发送语音消息~");
            } else {
                ChatMessageHelper.deleteFile(file, callback);
                Log.i("IMChattingHelper", "录音文件小于1秒，停止发送");
            }
        } else {
            Log.i("IMChattingHelper", "录音文件不存在，停止发送");
            voiceBody.setDuration(0);
            voiceBody.setLocalUrl("");
            ChatMessageHelper.deleteFile(file, callback);
        }

        Log.i("IMChattingHelper", "开始执行dealTransformVoiceFile");
        Log.i("IMChattingHelper", "开始执行dealTransformVoiceFile=" + ChatMessageHelper.recordingMessage);
        // Runs on every branch with code 200, so JS also gets the message after a short clip or a
        // missing file was deleted.
        JSONObject jsonobject = ChatMessageHelper.voiceMessageToJson(ChatMessageHelper.recordingMessage, 200);
        Log.i("IMChattingHelper", "开始执行sendJsonObjDataToJS");
        CordovaUtil.sendJsonObjDataToJS(jsonobject, callback);
        // Cleared only after serialization, since voiceMessageToJson reads it just above.
        ChatMessageHelper.recordingMessage = null;
    }
}
