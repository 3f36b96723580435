/*
 * Rejects an incoming video call on click: it stops the ring, shows a refusal message in the tips
 * view, hangs up through RtcHelper, records the refused result, sets the activity's refused flag
 * and finishes the activity.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InRejectClickListener implements View.OnClickListener {
    final RTCVideoInActivity activity;

    public InRejectClickListener(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RTCVideoInActivity.stopRinging(activity);
        Log.v("InActivity", "拒绝接听了。。");
        RTCVideoInActivity.setTipsView(activity, activity.findViewById(R.id.intips));
        RTCVideoInActivity.getTipsView(activity).setText("你已拒绝对方的视频会诊");
        RtcHelper.getInstance().hangupCall();
        RTCVideoInActivity.setCallResult(activity, RtcConstants.STATE_REFUSED);
        activity.refused = true;
        activity.finish();
    }
}
