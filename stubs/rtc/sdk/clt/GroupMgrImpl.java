// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.clt;

import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;

/** Group calls of a device (Device.getGroup()); nothing here creates group calls. */
public class GroupMgrImpl implements GroupMgr {
	private volatile GroupCallListener listener;

	@Override
	public void setGroupCallListener(GroupCallListener l) {
		listener = l;
	}
}
