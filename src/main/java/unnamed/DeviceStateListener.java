/*
 * Reacts to device events from the RTC SDK by updating the shared RtcHelper state. A status of 200
 * reports login to the plugin layer through TyRtc and wires up group-call handling. A status of
 * -1001 disconnects the one-to-one call, and -1500 reports logout. Each new incoming call is
 * either rejected or stored as the helper's active connection and announced by broadcast.
 */
package unnamed;

import android.util.Log;

import com.dravonex.kymh.plugin.RTCPlugin.TyRtc;

import rtc.sdk.iface.Connection;
import rtc.sdk.iface.DeviceListener;

class DeviceStateListener implements DeviceListener {
	final RtcHelper helper;

	DeviceStateListener (RtcHelper helper) {
		this.helper = helper;
	}

	public void onReceiveIm(String from, String to, String content) {

	}

	@Override
	public void onQueryStatus(int status, String des) {

	}

	@Override
	public void onDeviceStateChanged(int status) {
		Log.e("DeviceListener", "onDeviceStateChanged,result=" + status);
		if (status == 200) {
			TyRtc.sendReceiveMessage("{\"status\":\"LOGINSUCESS\"}", true);
			// groupMgr is taken from the device only when a device exists; GroupCallStateListener
			// then receives its group events.
			if (this.helper.device != null) {
				this.helper.groupMgr = this.helper.device.getGroup();
				this.helper.groupMgr.setGroupCallListener(this.helper.groupCallListener);
			}

		} else if (status == -1001) {

			this.disconnectCall();

		} else if (status == -1002) {

			if (this.helper.rtcClient != null) {
				this.resetState();
			}

		} else if (status == -1500) {

			TyRtc.sendReceiveMessage("{\"status\":\"DEVICELOGOUT\"}", true);

		}
	}

	private void disconnectCall() {
		if (helper.connection != null) {
			helper.connection.disconnect();
			helper.connection = null;
		}
	}

	private void resetState() {
	}

	@Override
	public void onSendIm(int status) {

	}

	@Override
	public void onNewCall(Connection vCall) {
		Log.i("RTCHelper", "onNewCall: ");
		// Only one call is held at a time: an incoming call is rejected while either a one-to-one
		// or a group connection is held.
		if (helper.connection != null || helper.groupConnection != null) {
			vCall.reject();
			return;
		}

		// incoming stays true until acceptCall clears it.
		helper.incoming = true;
		helper.connection = vCall;
		helper.connection.setIncomingListener(this.helper.incallConnectionListener);
		helper.sendInCallBroadcast(helper.connection);
	}
}
