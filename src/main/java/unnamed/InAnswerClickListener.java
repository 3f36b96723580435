/*
 * Answers an incoming video call when clicked: it silences the ring, starts the call chronometer
 * from zero, accepts the call as audio plus video through the RtcHelper instance and records the
 * completed result on the activity.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

import rtc.sdk.common.RtcConst;

public class InAnswerClickListener implements View.OnClickListener {
    final RTCVideoInActivity activity;

    public InAnswerClickListener(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RTCVideoInActivity.stopRinging(activity);
        RTCVideoInActivity.setChronometer(activity, activity.findViewById(R.id.chronometer_in));
        // Setting the base to the current elapsed-realtime value makes the displayed time start at
        // zero at the moment of answering.
        RTCVideoInActivity.getChronometer(activity).setBase(SystemClock.elapsedRealtime());
        RTCVideoInActivity.getChronometer(activity).setVisibility(View.VISIBLE);
        RTCVideoInActivity.getChronometer(activity).start();
        RtcHelper.getInstance().acceptCall(RtcConst.CallType_A_V);
        RTCVideoInActivity.setCallResult(activity, RtcConstants.STATE_COMPLETED);
    }
}
