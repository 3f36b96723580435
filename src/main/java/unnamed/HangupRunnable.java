/*
 * Ends the current call through the RtcHelper singleton and then finishes the given video
 * activity, whatever status code it holds.
 */
package unnamed;

import com.dravonex.kymh.plugin.RTCPlugin.video.RTCVideoInActivity;

public class HangupRunnable implements Runnable {
	RTCVideoInActivity activity;
	int statusCode;

	public HangupRunnable(RTCVideoInActivity activity, int statusCode) {
		this.activity = activity;
		this.statusCode = statusCode;
	}

	public void run () {
		switch (this.statusCode) {
			case 200:case 408:case 487:case 480:case 603:default:break;case 486:
		}
		RtcHelper.getInstance().hangupCall();
		activity.finish();
	}
}
