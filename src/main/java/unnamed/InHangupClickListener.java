/*
 * Ends an incoming call on click: it stops the ring, stops the chronometer and stores its
 * displayed text as the call duration, then hangs up through RtcHelper and finishes the activity.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InHangupClickListener implements View.OnClickListener {
    final RTCVideoInActivity activity;

    public InHangupClickListener(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RTCVideoInActivity.stopRinging(activity);
        Log.v("InActivity", "结束通话");
        // With no chronometer set, no duration is stored.
        if (RTCVideoInActivity.getChronometer(activity) != null) {
            RTCVideoInActivity.getChronometer(activity).stop();
            RTCVideoInActivity.setCallDuration(activity, RTCVideoInActivity.getChronometer(activity).getText().toString());
        }
        RtcHelper.getInstance().hangupCall();
        activity.finish();
    }
}
