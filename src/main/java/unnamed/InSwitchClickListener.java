/*
 * Switches the camera when clicked; the switch button is disabled before switchCamera is called
 * with true and enabled again once that call returns.
 */
package unnamed;

import android.view.View;

import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;

public class InSwitchClickListener implements View.OnClickListener {
    final RTCVideoInActivity activity;

    public InSwitchClickListener(RTCVideoInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RTCVideoInActivity.getSwitchButton(activity).setEnabled(false);
        RTCVideoInActivity.switchCamera(activity, true);
        RTCVideoInActivity.getSwitchButton(activity).setEnabled(true);
    }
}
