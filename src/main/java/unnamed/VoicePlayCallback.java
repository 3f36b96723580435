/*
 * Turns the end or the error of one voice playback into the Cordova answer for that play request.
 */
package unnamed;

import android.media.MediaPlayer;

import com.galralix.jlyy.plugin.imManager.IMKitController;

import org.apache.cordova.CallbackContext;

/**
 * 语音播放结束 → success；播放出错 → error。
 */
public class VoicePlayCallback implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    final IMKitController controller;

    final CallbackContext callbackContext;

    public VoicePlayCallback(IMKitController controller, CallbackContext callbackContext) {
        this.controller = controller;
        this.callbackContext = callbackContext;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        callbackContext.success();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The MediaPlayer error code is sent as the error message.
        callbackContext.error(what);
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // afterwards.
        return true;
    }
}
