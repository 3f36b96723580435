/*
 * Receives the RTC client's initialization result. A result of 0 marks the client ready and sets
 * its codecs and video attribute before reporting success to the plugin callback. Any other value
 * releases and drops the client and reports an error.
 */
package unnamed;

import rtc.sdk.iface.ClientListener;

class RtcClientInitListener implements ClientListener {
	final RtcHelper helper;

	RtcClientInitListener (RtcHelper helper) {
		this.helper = helper;
	}

	public void onInit(int ret) {
		if (ret == 0) {
			helper.clientInitialized = true;
			helper.rtcClient.setAudioCodec(0);
			helper.rtcClient.setVideoCodec(1);
			helper.rtcClient.setVideoAttr(0);
			RtcHelper.callbackContext.success("RTCClient Init success");
		} else {
			helper.rtcClient.release();
			helper.rtcClient = null;
			helper.clientInitialized = false;
			RtcHelper.callbackContext.error("RTCClient Init error");
		}
	}
}
