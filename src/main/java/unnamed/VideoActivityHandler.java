/*
 * Handler subclass that only keeps a reference to the video activity and adds no message handling.
 */
package unnamed;

import android.os.Handler;

import com.dravonex.kymh.plugin.RTCPlugin.video.RTCVideoInActivity;

public class VideoActivityHandler extends Handler {
	RTCVideoInActivity activity;

	public VideoActivityHandler(RTCVideoInActivity activity) {
		this.activity = activity;
	}
}
