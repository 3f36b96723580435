/*
 * Handles group-call creation from the group manager. A new group call is rejected while any call
 * is active; otherwise it becomes helper.groupConnection with GroupConnectionListener attached,
 * and its info JSON is parsed.
 */
package unnamed;

import android.util.Log;

import jni.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.iface.Connection;
import rtc.sdk.iface.GroupCallListener;

class GroupCallStateListener implements GroupCallListener {
	final RtcHelper helper;

	GroupCallStateListener (RtcHelper helper) {
		this.helper = helper;
	}

	public void onResponse(int statusCode, String errInfo) {
	}

	public void onCreate(Connection vcall) {
		// This is the same single-call rule as for one-to-one calls, so a second call of either
		// kind is rejected before any state changes.
		if (helper.groupConnection != null || helper.connection != null) {
			vcall.reject();
			return;
		}

		helper.groupConnection = vcall;
		helper.groupConnection.setIncomingListener(this.helper.groupConnectionListener);

		Utils.PrintLog(Log.WARN, "GroupVoiceListener onCreate", "onCreate info" + vcall.info().toString());

		try {
			// A missing key such as "grpinviter", "grptype", "grpid" or "t" throws JSONException,
			// which is only printed; the connection stored above stays in place.
			JSONObject jsonObject = new JSONObject(vcall.info());
			boolean isInvite = jsonObject.getBoolean("grpinviter");
			int groupType = jsonObject.getInt("grptype");
			if (jsonObject.has("gvccreator")) {
				String groupVoiceCallCreator = jsonObject.getString("gvccreator");
			}

			if (jsonObject.has("kgrpname")) {
				String groupVoiceCallName = jsonObject.getString("kgrpname");
			}

			String groupId = jsonObject.getString("grpid");
			int videoType = jsonObject.getInt("t");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onNotify(String info) {
	}
}
