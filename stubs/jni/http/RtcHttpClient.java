// Stand-in for the vendor call SDK (jni.*): in-process replacement, written from the project's callers.
package jni.http;

/** Token service settings. */
public class RtcHttpClient {
	/** Capability granted by the issued tokens (only this one is accepted at login). */
	public static String grantedCapabiltyID = "call.video";
}
