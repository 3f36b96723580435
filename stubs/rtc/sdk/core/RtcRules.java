// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.core;

/** Account name to call URI: "sip:" + user + "@" + terminal type (the switchboard maps it back). */
public class RtcRules {
	public static String UserToRemoteUri_new(String user, int ueType) {
		return "sip:" + user + "@" + ueType;
	}
}
