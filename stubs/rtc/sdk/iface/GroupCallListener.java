// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

/** Group call events, on the main thread. */
public interface GroupCallListener {
	void onResponse(int statusCode, String errInfo);
	void onCreate(Connection call);
	void onNotify(String info);
}
