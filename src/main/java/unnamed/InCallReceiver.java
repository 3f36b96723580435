/*
 * Turns call-event broadcasts for the incoming-call screen into actions. Each broadcast stops the
 * ring and marks the call as started; for the in-call action, extra value 2 hangs up and closes
 * the activity, and 3 posts ShowVideoTask to the activity's uiHandler to show the video.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InCallReceiver extends BroadcastReceiver {
    final RTCVideoInActivity activity;

    public InCallReceiver(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RTCVideoInActivity.stopRinging(activity);
        if (!RTCVideoInActivity.hasCallStarted(activity)) {
            RTCVideoInActivity.setCallStarted(activity, true);
        }
        // Other actions only stop the ring and set the started flag; a missing extra falls back to
        // -1 and, like any value besides 2 or 3, does nothing.
        if (intent.getAction().equals(RtcConstants.ACTION_INCALL)) {
            // 2: the call was hung up, 3: the video can be shown
            switch (intent.getIntExtra("mCListener", -1)) {
                case 2:
                    RtcHelper.getInstance().hangupCall();
                    activity.finish();
                    break;
                case 3:
                    activity.uiHandler.post(new ShowVideoTask(this));
                    break;
            }
        }
    }
}
