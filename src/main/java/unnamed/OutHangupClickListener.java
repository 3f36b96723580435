/*
 * Ends an outgoing call on click: unless a status was already sent, it reports a complete status
 * with the chronometer text as timer; it then hangs up through RtcHelper, stores the chronometer
 * text as the duration, records the completed result and finishes the activity.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.TyRtc;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutHangupClickListener implements View.OnClickListener {
    final RTCVideoOutActivity activity;

    public OutHangupClickListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // statusSent is set by OutConnectionListener after a disconnect, so a status already
        // reported there is not followed by this one.
        if (!RTCVideoOutActivity.isStatusSent(activity)) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_complete) + ",\"timer\":\"" + RTCVideoOutActivity.getChronometer(activity).getText().toString() + "\"}", true);
        }
        Log.v("RTCVideoOutActivity", "挂断呼叫，结束视频通话");
        RtcHelper.getInstance().hangupCall();
        if (RTCVideoOutActivity.getChronometer(activity) != null) {
            RTCVideoOutActivity.getChronometer(activity).stop();
            RTCVideoOutActivity.setCallDuration(activity, RTCVideoOutActivity.getChronometer(activity).getText().toString());
        }
        RTCVideoOutActivity.setCallResult(activity, RtcConstants.STATE_COMPLETED);
        RtcHelper.getInstance().hangupCall();
        activity.finish();
    }
}
