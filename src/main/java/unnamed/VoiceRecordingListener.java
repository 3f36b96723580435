/*
 * Runs when the SDK finishes a voice recording and decides whether to send it. It reads and writes
 * static state on IMChattingHelper: it stores the measured duration, sends
 * IMChattingHelper.recordingMessage and resets the record state, so that message must be set there
 * before recording stops.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;

import org.apache.cordova.CallbackContext;

/**
 *  录音完成回调
 *
 */
final class VoiceRecordingListener implements ECChatManager.OnStopVoiceRecordingListener{
    final ECVoiceMessageBody voiceBody;
    final boolean sendVoice;
    final CallbackContext callback;

    VoiceRecordingListener(ECVoiceMessageBody voiceBody, boolean sendVoice, CallbackContext callback) {
        this.voiceBody = voiceBody;
        this.sendVoice = sendVoice;
        this.callback = callback;
    }

    @Override
    public void onRecordingComplete() {
        File file = new File(voiceBody.getLocalUrl());
        if (sendVoice && file.exists()) {
            // Duration comes from CordovaUtils.getChunkCount on the recorded file and is written
            // both to the shared field and into the message body before the length check.
            IMChattingHelper.voiceDuration = CordovaUtils.getChunkCount(voiceBody.getLocalUrl());
            voiceBody.setDuration(IMChattingHelper.voiceDuration);
            // The test holds only when the duration is below 1, so a count of 0 discards the file
            // and a count of 1 or more sends it.
            if (IMChattingHelper.voiceDuration * 1000 < 1000) {
                IMChattingHelper.discardVoiceFile(file, callback);
                Log.i("IMChattingHelper", "录音文件小于1秒，停止发送");

            } else {
                // 发送消息
                IMChattingHelper.pushVoiceMessage(IMChattingHelper.recordingMessage, 200, callback);
            }
        } else {
            IMChattingHelper.discardVoiceFile(file, callback);
            Log.i("IMChattingHelper", "录音文件不存在，停止发送");
        }
        // 复位录音状态
        IMChattingHelper.setRecordState(IMChattingHelper.INITIAL_STATE);
        Log.i("IMChattingHelper", "SDK停止录音完成，调用SDK接口发送语音消息~");
        CordovaUtils.sendKeepCallback(callback);
    }
}
