/*
 * Cancels an outgoing call on click: it reports a cancel status unless one was already sent, hangs
 * up via RtcHelper, stores any chronometer text as the duration, records the canceled result,
 * stops the ring and finishes the activity.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.TyRtc;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutCancelClickListener implements View.OnClickListener {
    final RTCVideoOutActivity activity;

    public OutCancelClickListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // OutConnectionListener sets statusSent after reporting a disconnect, so a cancel status
        // is not sent on top of that report.
        if (!RTCVideoOutActivity.isStatusSent(activity)) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_cancel) + "}", true);
        }
        Log.v("RTCVideoOutActivity", "取消呼叫，结束视频通话");
        RtcHelper.getInstance().hangupCall();
        if (RTCVideoOutActivity.getChronometer(activity) != null) {
            RTCVideoOutActivity.getChronometer(activity).stop();
            RTCVideoOutActivity.setCallDuration(activity, RTCVideoOutActivity.getChronometer(activity).getText().toString());
        }
        RTCVideoOutActivity.setCallResult(activity, RtcConstants.STATE_CANCELED);
        RTCVideoOutActivity.stopRinging(activity);
        activity.finish();
    }
}
