// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.common;

import org.json.JSONException;
import org.json.JSONObject;

/** Device login options; the caller adds acc.appid, acc.pwd (token), acc.user, acc.type, srtp.mode. */
public class SdkSettings {
	public static JSONObject defaultDeviceSetting() {
		JSONObject o = new JSONObject();
		try {
			o.put("acc.type", RtcConst.UEType_Current);
			o.put("srtp.mode", 0);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}
}
