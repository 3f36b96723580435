/*
 * Plays the raw notification sound through the SoundPlayer singleton when a handler runs it; run
 * does not use the listener it holds.
 */
package unnamed;

import com.galralix.jlyy.R;

class PlayCallRingRunnable implements Runnable {
	final IncallConnectionListener listener;

	PlayCallRingRunnable (IncallConnectionListener listener) {
		this.listener = listener;
	}

	public void run () {
		SoundPlayer.getInstance().play(R.raw.notification_sound, false);
	}
}
