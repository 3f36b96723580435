/*
 * Chronometer tick listener for the outgoing-call activity whose callback body is empty, so
 * attaching it causes no action per tick.
 */
package unnamed;

import android.widget.Chronometer;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutChronometerIdleListener implements Chronometer.OnChronometerTickListener {
    final RTCVideoOutActivity activity;

    public OutChronometerIdleListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
    }
}
