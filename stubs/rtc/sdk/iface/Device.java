// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

/** An account logged in on the call service. */
public interface Device {
	/** callInfoJson: {"uri": callee URI (RtcRules.UserToRemoteUri_new), "t": call type, "ci": free text}. */
	Connection connect(String callInfoJson, ConnectionListener listener);
	void release();
	GroupMgr getGroup();
}
