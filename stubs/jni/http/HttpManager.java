// Stand-in for the vendor call SDK (jni.*): in-process replacement, written from the project's callers.
package jni.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token service without network: issues "cap:" + appId + ":" + user + ":" + signature, a string derived
 * from the request; rtc.sdk.clt.RtcClientImpl.createDevice recomputes it at login.
 */
public class HttpManager {
	private static final HttpManager instance = new HttpManager();

	public static HttpManager getInstance() {
		return instance;
	}

	public JSONObject CreateTokenJson(int type, String userId, String capabilityId, String extra) {
		JSONObject o = new JSONObject();
		try {
			o.put("type", type);
			o.put("user", userId == null ? "" : userId);
			o.put("capability", capabilityId == null ? "" : capabilityId);
			o.put("extra", extra == null ? "" : extra);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o;
	}

	public HttpResult getCapabilityToken(JSONObject request, String appId, String appKey) {
		JSONObject answer = new JSONObject();
		String user = request == null ? "" : request.optString("user");
		String reason = null;
		if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
			reason = "missing appId or appKey";
		} else if (user.isEmpty()) {
			reason = "missing user";
		}
		try {
			if (reason != null) {
				answer.put("code", "-1");
				answer.put("reason", reason);
			} else {
				answer.put("code", "0");
				answer.put("reason", "OK");
				answer.put("capabilityToken", "cap:" + appId + ":" + user + ":"
						+ Integer.toHexString((appId + "|" + user + "|" + request.optString("capability")).hashCode()));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new HttpResult(answer, reason);
	}
}
