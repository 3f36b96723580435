// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

/** Group calls of a device. */
public interface GroupMgr {
	void setGroupCallListener(GroupCallListener listener);
}
