package com.dravonex.kymh.plugin.RTCPlugin.video;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Base of the incoming call screen: audio routing, headset state and the sound player with its play count.
 */
public class RTCVideoInActivity extends Activity {
	/**
	 * The subclass must assign audioManager before any sound is played. stopRinging and playSound
	 * dereference it.
	 */
	protected AudioManager audioManager;
	protected MediaPlayer mediaPlayer;
	protected boolean headsetPlugged;
	protected int playCount;

	/**
	 * Stops the current sound, then plays resId; onPlayerCreated may attach a completion listener.
	 */
	public static void playSound(RTCVideoInActivity a, int resId, boolean failureTone) {
		// stopRinging releases the previous player and resets playCount to 0, so every sound
		// counts its plays from zero.
		stopRinging(a);
		a.mediaPlayer = MediaPlayer.create(a, resId);
		// If create fails there is nothing to play, and the audio mode stays at the MODE_NORMAL
		// that stopRinging set.
		if (a.mediaPlayer == null) {
			return;
		}
		a.onPlayerCreated(a.mediaPlayer, failureTone);
		a.audioManager.setMode(AudioManager.MODE_RINGTONE);
		a.mediaPlayer.start();
	}

	protected void onPlayerCreated(MediaPlayer mp, boolean failureTone) {
	}

	public static void stopRinging(RTCVideoInActivity a) {
		if (a.mediaPlayer != null) {
			a.mediaPlayer.stop();
			a.mediaPlayer.release();
			a.mediaPlayer = null;
		}
		a.audioManager.setMode(AudioManager.MODE_NORMAL);
		a.playCount = 0;
	}

	public static void incrementPlayCount(RTCVideoInActivity a) {
		a.playCount++;
	}

	public static int getPlayCount(RTCVideoInActivity a) {
		return a.playCount;
	}

	public static void setPlayCount(RTCVideoInActivity a, int count) {
		a.playCount = count;
	}

	public static AudioManager getAudioManager(RTCVideoInActivity a) {
		return a.audioManager;
	}

	public static MediaPlayer getMediaPlayer(RTCVideoInActivity a) {
		return a.mediaPlayer;
	}

	public static void setHeadsetPlugged(RTCVideoInActivity a, boolean plugged) {
		a.headsetPlugged = plugged;
	}

	/**
	 * 0: call audio (voice call stream, communication mode).
	 */
	public void setAudioStream(int stream) {
		// For any other value, the volume stream and the audio mode are left as they are.
		if (stream == 0) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}
}
