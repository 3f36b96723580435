/*
 * Handler subclass that holds the helper and adds no message handling; RtcHelper uses it to post
 * runnables such as the ring.
 */
package unnamed;

import android.os.Handler;

class RtcHelperHandler extends Handler {
	final RtcHelper helper;

	RtcHelperHandler (RtcHelper helper) {
		this.helper = helper;
	}
}
