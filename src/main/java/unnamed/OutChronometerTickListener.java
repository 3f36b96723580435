/*
 * Tick listener that holds the outgoing-call activity but has an empty onChronometerTick, so
 * chronometer ticks trigger nothing here.
 */
package unnamed;

import android.widget.Chronometer;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutChronometerTickListener implements Chronometer.OnChronometerTickListener {
    final RTCVideoOutActivity activity;

    public OutChronometerTickListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
    }
}
