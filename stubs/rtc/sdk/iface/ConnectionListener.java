// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

/** Call events, on the main thread. onDisconnected codes: 200 hung up, 408 no answer, 480 offline, 486 busy, 487 cancelled, 603 declined. */
public interface ConnectionListener {
	void onConnecting();
	void onConnected();
	void onDisconnected(int code);
	void onNetStatus(int status, String info);
	void onVideo();

	default void onConnectionStateChanged(int state, int action, String info) {
	}
}
