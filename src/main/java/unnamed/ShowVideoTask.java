/*
 * Posted by InCallReceiver when the broadcast extra is 3; it prepares and shows the incoming
 * activity's video views, builds video into the layout only if RtcHelper holds a connection, and
 * sets the audio stream to 0.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

class ShowVideoTask implements Runnable {
    final InCallReceiver receiver;

    ShowVideoTask(InCallReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        RTCVideoInActivity.prepareVideoViews(receiver.activity);
        RTCVideoInActivity.showVideoViews(receiver.activity);
        if (RtcHelper.getInstance().getConnection() != null) {
            RtcHelper.getInstance().getConnection().buildVideo(RTCVideoInActivity.getVideoLayout(receiver.activity));
        }
        receiver.activity.setAudioStream(0);
    }
}
