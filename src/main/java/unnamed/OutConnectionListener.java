/*
 * Handles connection events for an outgoing video call and reports each outcome through TyRtc. On
 * connect it sends the success status, marks the call started and connected, and posts
 * OutConnectedTask to stop ringing and start the timer. On disconnect it picks a status and a tips
 * text by error code and sets statusSent, then closes the call if the user hung up or else posts
 * the failure tone. View updates are posted to the activity's uiHandler as small tasks.
 */
package unnamed;

import android.util.Log;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.TyRtc;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

import rtc.sdk.iface.ConnectionListener;

public class OutConnectionListener implements ConnectionListener {
    final RTCVideoOutActivity activity;

    public OutConnectionListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onConnected() {
        // The resource string is spliced in unquoted, so it must itself be a JSON value; a value
        // of 1 gives the text {"status":1}.
        TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_sucess) + "}", true);
        if (!RTCVideoOutActivity.hasCallStarted(activity)) {
            RTCVideoOutActivity.setCallStarted(activity, true);
        }
        RTCVideoOutActivity.setConnected(activity, true);
        activity.uiHandler.post(new OutConnectedTask(this));
    }

    @Override
    public void onDisconnected(int errorCode) {
        Log.i("RTCVideoOutActivity", "onDisconnected: code" + errorCode);
        // Only 200 and 603 send their own status (complete, refuse); every other code sends the
        // timeout status. Setting statusSent keeps the hang-up and cancel clicks from sending
        // another. The tips task differs per code: 200 disconnected, 408 timeout, 487 cancel, 480
        // offline, 603 refused, 486 busy, anything else unreachable.
        if (errorCode == 200) {
            // The chronometer text goes into the timer field, for example "timer":"01:23", so a
            // chronometer must be set by the time a 200 disconnect arrives.
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_complete) + ",\"timer\":\"" + RTCVideoOutActivity.getChronometer(activity).getText().toString() + "\"}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutHangupStatusTask(this));
        } else if (errorCode == 408) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutConnectTimeoutTask(this));
        } else if (errorCode == 487) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutCancelStatusTask(this));
        } else if (errorCode == 480) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutOfflineStatusTask(this));
        } else if (errorCode == 603) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_refuse) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutRefusedStatusTask(this));
        } else if (errorCode == 486) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutBusyStatusTask(this));
        } else {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            activity.uiHandler.post(new OutUnreachableStatusTask(this));
        }
        if (RTCVideoOutActivity.isUserHangup(activity)) {
            activity.closeCall();
        } else {
            activity.uiHandler.post(new OutRingFailedTask(this));
        }

        RTCVideoOutActivity.setConnected(activity, false);
    }

    @Override
    public void onVideo() {
        Log.i("RTCVideoOutActivity", "onVideo: show surface");
        activity.uiHandler.post(new OutShowVideoTask(this));
    }

    @Override
    public void onNetStatus(int i, String s) {
    }
}
