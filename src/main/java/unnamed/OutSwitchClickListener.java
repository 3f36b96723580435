/*
 * Switches the camera when clicked; the switch button is disabled before switchCamera is called
 * with true and is enabled again as soon as that call returns.
 */
package unnamed;

import android.view.View;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;

public class OutSwitchClickListener implements View.OnClickListener {
    final RTCVideoOutActivity activity;

    public OutSwitchClickListener(RTCVideoOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RTCVideoOutActivity.getSwitchButton(activity).setEnabled(false);
        RTCVideoOutActivity.switchCamera(activity, true);
        RTCVideoOutActivity.getSwitchButton(activity).setEnabled(true);
    }
}
