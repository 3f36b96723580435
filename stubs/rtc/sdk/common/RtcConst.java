// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.common;

/** Constants of the call service. */
public class RtcConst {
	/** Terminal type of this device (the "acc.type" login option). */
	public static final int UEType_Current = 1;
	/** Callee on any of its terminals (RtcRules.UserToRemoteUri_new). */
	public static final int UEType_Any = 0;
	/** Call type flags: bit 1 = audio, bit 2 = video; audio and video = 3. */
	public static final int CallType_A_V = 3;
}
