/*
 * Posted by OutConnectionListener.onVideo; it shows the video views, has the current RTC
 * connection build video into the activity's video layout, then sets the audio stream to 0.
 */
package unnamed;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

class OutShowVideoTask implements Runnable {
    final OutConnectionListener listener;

    OutShowVideoTask(OutConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RTCVideoOutActivity.showVideoViews(listener.activity);
        RtcHelper.getInstance().getConnection().buildVideo(RTCVideoOutActivity.getVideoLayout(listener.activity));
        listener.activity.setAudioStream(0);
    }
}
