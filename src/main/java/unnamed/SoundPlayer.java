package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.dravonex.kymh.application.KymhApp;

/**
 * Plays a raw sound resource in the app context, once or looped; the player is released when it
 * completes or when the next sound starts.
 */
public class SoundPlayer {
	private static SoundPlayer instance;

	private MediaPlayer player;

	public static synchronized SoundPlayer getInstance() {
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public void play(int rawResId, boolean loop) {
		// Only one sound plays at a time; a new call releases the previous player first.
		if (player != null) {
			player.release();
			player = null;
		}
		// The application context is used, so playback does not hold an activity.
		final MediaPlayer mp = MediaPlayer.create(KymhApp.instance, rawResId);
		if (mp == null) {
			Log.i("SoundPlayer", "cannot play " + rawResId);
			return;
		}
		mp.setLooping(loop);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer done) {
				done.release();
				// The field is cleared only if no newer sound has replaced this player meanwhile.
				if (player == done) {
					player = null;
				}
			}
		});
		player = mp;
		mp.start();
	}
}
