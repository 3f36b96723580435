/*
 * Keeps one static MediaPlayer; each play releases the previous player, so starting a new voice
 * stops the old one.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * 语音消息播放：同一时间只播放一条。
 */
public class VoicePlayer {

    private static MediaPlayer player;

    public static synchronized void play(String localPath, VoicePlayCallback callback) {
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(callback);
        player.setOnErrorListener(callback);
        try {
            player.setDataSource(localPath);
            // prepare is synchronous, so play blocks until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.i("VoicePlayer", "播放语音失败: " + e.getMessage());
            // On failure the half-built player is released and the callback gets a null player, so
            // callbacks must not use it.
            release();
            callback.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public static synchronized void pause() {
        // A no-op when nothing is loaded or playing.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
