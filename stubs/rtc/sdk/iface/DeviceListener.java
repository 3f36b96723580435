// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

/** Device events, on the main thread: state 200 = logged in, -1500 = logged out (same account logged in elsewhere). */
public interface DeviceListener {
	void onDeviceStateChanged(int status);
	void onNewCall(Connection call);
	void onQueryStatus(int status, String des);
	void onSendIm(int status);
}
