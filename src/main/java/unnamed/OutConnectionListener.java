package unnamed;

import android.util.Log;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.TyRtc;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

import rtc.sdk.iface.ConnectionListener;

/**
 * Maps connection events of the outgoing call to status messages, tips and sounds.
 */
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
        // The status value is inserted without quotes, so the string resource must be valid JSON
        // by itself.
        TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_sucess) + "}", true);
        if (!RTCVideoOutActivity.hasCallStarted(activity)) {
            RTCVideoOutActivity.setCallStarted(activity, true);
        }
        RTCVideoOutActivity.setConnected(activity, true);
        // Ringing and the timer are handled on the UI thread via the posted task.
        final Runnable mShowVideo = new OutConnectedTask(this);
        activity.uiHandler.post(mShowVideo);
    }

    @Override
    public void onDisconnected(int errorCode) {
        Log.i("RTCVideoOutActivity", "onDisconnected: code" + errorCode);
        // Each code sends one status message and marks it sent, so the click listeners will not
        // send a second one.
        if (errorCode == 200) {
            // The timer text is read here, so the chronometer must already exist when code 200
            // arrives.
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_complete) + ",\"timer\":\"" + RTCVideoOutActivity.getChronometer(activity).getText().toString() + "\"}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mHangup = new OutHangupStatusTask(this);
            activity.uiHandler.post(mHangup);
        } else if (errorCode == 408) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mTimeout = new OutConnectTimeoutTask(this);
            activity.uiHandler.post(mTimeout);
        } else if (errorCode == 487) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mCancel = new OutCancelStatusTask(this);
            activity.uiHandler.post(mCancel);
        } else if (errorCode == 480) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mOffline = new OutOfflineStatusTask(this);
            activity.uiHandler.post(mOffline);
        } else if (errorCode == 603) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_refuse) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mRefused = new OutRefusedStatusTask(this);
            activity.uiHandler.post(mRefused);
        } else if (errorCode == 486) {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mBusy = new OutBusyStatusTask(this);
            activity.uiHandler.post(mBusy);
        } else {
            TyRtc.sendReceiveMessage("{\"status\":" + activity.getResources().getString(R.string.status_timeout) + "}", true);
            RTCVideoOutActivity.setStatusSent(activity, true);
            final Runnable mUnreachable = new OutUnreachableStatusTask(this);
            activity.uiHandler.post(mUnreachable);
        }
        // If the user hung up, the call closes at once; otherwise the failure sound is played.
        if (RTCVideoOutActivity.isUserHangup(activity)) {
            activity.closeCall();
        } else {
            final Runnable mRingFailed = new OutRingFailedTask(this);
            activity.uiHandler.post(mRingFailed);
        }

        // Cleared last, after every status has been sent and the tasks posted.
        RTCVideoOutActivity.setConnected(activity, false);
    }

    @Override
    public void onVideo() {
        Log.i("RTCVideoOutActivity", "onVideo: show surface");
        // The surface is built on the UI thread once video is ready.
        final Runnable mShowVideo = new OutShowVideoTask(this);
        activity.uiHandler.post(mShowVideo);
    }

    @Override
    public void onNetStatus(int i, String s) {
    }
}
