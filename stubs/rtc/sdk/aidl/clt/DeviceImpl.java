// Stand-in for the vendor call SDK (rtc.sdk.aidl): AIDL-style interfaces of the remote call service, hand-written
// for the SDK's own aidl.clt classes (src/main/java/rtc/sdk/aidl/clt). The app uses rtc.sdk.clt instead.
package rtc.sdk.aidl.clt;

import android.os.RemoteException;

import rtc.sdk.aidl.SdkAccount;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

/** Device over a service account; calls are wrapped in ConnectionImpl. */
class DeviceImpl implements Device {
	final SdkAccount account;
	final String devid;
	final DeviceListener listener;
	GroupCallListener groupListener;

	DeviceImpl(SdkAccount account, String devid, DeviceListener listener) {
		this.account = account;
		this.devid = devid;
		this.listener = listener;
	}

	@Override
	public Connection connect(String callInfoJson, ConnectionListener l) {
		try {
			return new ConnectionImpl(account.connect(callInfoJson), l);
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void release() {
		try {
			account.release();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public GroupMgr getGroup() {
		return new GroupMgr() {
			@Override
			public void setGroupCallListener(GroupCallListener l) {
				groupListener = l;
			}
		};
	}
}
