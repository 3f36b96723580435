/*
 * Runs on the helper's work thread. It polls every 100 ms until the RTC client reports
 * initialized, then fetches a token, whose broadcast leads to SIP registration.
 */
package unnamed;

import android.util.Log;

class RestartLoginTask implements Runnable {
	final RtcHelper helper;

	RestartLoginTask (RtcHelper helper) {
		this.helper = helper;
	}

	public void run() {
		Log.d("RTCHelper", "run: RestartLogin");
		while (!this.helper.clientInitialized) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		this.helper.getToken();
	}
}
