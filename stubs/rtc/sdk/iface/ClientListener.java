// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

/** Result of RtcClient.initialize, delivered on the main thread (0 = OK). */
public interface ClientListener {
	void onInit(int result);

	default void onInitialized() {
		onInit(0);
	}

	default void onReleased() {
	}
}
