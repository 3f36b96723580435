package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

/**
 * Reacts to headset plug broadcasts by switching the RTC client speaker for the activity's audio
 * manager and recording the plug state on the activity.
 */
public class OutSpeakerStateReceiver extends BroadcastReceiver
{
  final RTCVideoOutActivity activity;

  public OutSpeakerStateReceiver(RTCVideoOutActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Intents without a "state" extra leave both the speaker and the plug flag as they are.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // "state": 0 = headset unplugged, 1 = headset plugged in
    if (intent.hasExtra("state"))
      if (intent.getIntExtra("state", 0) == 0)
      {
        // Unplugged headset: route audio to the loudspeaker, then mark the headset as absent.
        RtcHelper.getInstance().getRtcClient().enableSpeaker(RTCVideoOutActivity.getAudioManager(this.activity), true);
        // The flag is written only after enableSpeaker returns, so if that call throws the old
        // flag stays.
        RTCVideoOutActivity.setHeadsetPlugged(this.activity, false);
      }
      else if (intent.getIntExtra("state", 0) == 1)
      {
        // Plugged headset: turn the loudspeaker off so audio goes to the headset. Any "state"
        // other than 0 or 1 changes nothing.
        RtcHelper.getInstance().getRtcClient().enableSpeaker(RTCVideoOutActivity.getAudioManager(this.activity), false);
        RTCVideoOutActivity.setHeadsetPlugged(this.activity, true);
      }
  }
}
