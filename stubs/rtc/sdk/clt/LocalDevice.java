// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.clt;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.core.RtcRules;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupMgr;

/** An account logged in to the Switchboard (registered) or refused at login. */
class LocalDevice implements Device {
	final RtcClientImpl client;
	final String user;
	final String uri;
	final DeviceListener listener;
	boolean registered;
	boolean released;
	private GroupMgrImpl group;

	LocalDevice(RtcClientImpl client, String user, int ueType, DeviceListener listener) {
		this.client = client;
		this.user = user;
		this.uri = RtcRules.UserToRemoteUri_new(user, ueType);
		this.listener = listener;
	}

	/** Null if the JSON has no "uri"; the result comes through the listener. */
	@Override
	public Connection connect(String callInfoJson, ConnectionListener l) {
		try {
			JSONObject info = new JSONObject(callInfoJson);
			info.getString("uri");
			return Switchboard.dial(this, info, l);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Hangs up this device's calls and logs it out; it gets no more callbacks. */
	@Override
	public void release() {
		if (released) {
			return;
		}
		Switchboard.hangUpAll(this);
		released = true;
		Switchboard.unregister(this);
		client.forget(this);
	}

	@Override
	public GroupMgr getGroup() {
		if (group == null) {
			group = new GroupMgrImpl();
		}
		return group;
	}
}
