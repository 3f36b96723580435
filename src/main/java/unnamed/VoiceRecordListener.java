/*
 * Watches a voice recording: each amplitude report keeps the JavaScript callback open, and a
 * timeout stops the recording and sends it.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;

import org.apache.cordova.CallbackContext;

class VoiceRecordListener implements ECChatManager.OnRecordTimeoutListener {
	final IMChattingHelper owner;
	final CallbackContext callback;
	VoiceRecordListener(IMChattingHelper helper, CallbackContext callback) {
		owner = helper;
		this.callback = callback;
	}

	@Override
	public void onRecordingAmplitude(double amplitude) {

		CordovaUtils.sendKeepCallback(callback);
        Log.i("IMChattingHelper", "显示声音振幅~");
	}

	@Override
	public void onRecordingTimeOut(long time) {
        Log.i("IMChattingHelper", "录音时长超过60秒，调用结束录音方法~");
		// Reuses the start callback, so the original request gets the stop result.
		IMChattingHelper.stopVoiceRecording(true, callback);
	}
}
