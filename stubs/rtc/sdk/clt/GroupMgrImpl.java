// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.clt;

import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.iface.Connection;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

/** Group calls of a device (Device.getGroup()). */
public class GroupMgrImpl implements GroupMgr {
	private final LocalDevice device;
	private volatile GroupCallListener listener;

	GroupMgrImpl(LocalDevice device) {
		this.device = device;
	}

	@Override
	public void setGroupCallListener(GroupCallListener l) {
		listener = l;
	}

	/**
	 * Nothing in the app creates group calls: this brings this device into group call grpId created by
	 * account creator (already connected). The listener gets onCreate(call) with info {"grpinviter":false,
	 * "grptype":0,"grpid","t","gvccreator"}, then the call's onConnected. Returns the creator's side:
	 * its disconnect() gives this device 200; this device's reject()/disconnect() give it 486/200.
	 */
	public Connection startGroupCall(String creator, String grpId, int callType) throws JSONException {
		final Switchboard.Call c = new Switchboard.Call(callType);
		c.state = Switchboard.Call.ACTIVE;
		c.connectedAt = SystemClock.elapsedRealtime();
		JSONObject info = new JSONObject();
		info.put("grptype", 0);
		info.put("grpid", grpId);
		info.put("t", callType);
		info.put("gvccreator", creator);
		info.put("grpinviter", true);
		c.caller = new LocalConnection(c, null, info.toString(), null);
		info.put("grpinviter", false);
		c.callee = new LocalConnection(c, device, info.toString(), null);
		Switchboard.add(c);
		Switchboard.post(new Runnable() {
			@Override
			public void run() {
				GroupCallListener l = listener;
				if (c.state != Switchboard.Call.ENDED && !device.released && l != null) {
					l.onCreate(c.callee);
				}
			}
		});
		Switchboard.event(c.callee, Switchboard.CONNECTED, 0);
		Switchboard.event(c.caller, Switchboard.CONNECTED, 0);
		return c.caller;
	}
}
