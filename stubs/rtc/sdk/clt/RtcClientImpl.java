// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.clt;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jni.http.RtcHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.ClientListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.RtcClient;

/**
 * Call client. Several clients (and devices) may live in one process: each device logs an account in to
 * the in-process Switchboard, which routes calls between them. Callbacks run on the main thread.
 */
public class RtcClientImpl implements RtcClient {
	private boolean initialized;
	private final List<LocalDevice> devices = new ArrayList<LocalDevice>();
	private int audioCodec, videoCodec, videoAttr, videoAdapt;
	private Boolean speakerOn = Boolean.FALSE;

	/** Posts onInit(0) to the main thread; the client counts as initialised from then on. */
	@Override
	public int initialize(Context context, final ClientListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				initialized = true;
				if (listener != null) {
					listener.onInit(0);
				}
			}
		});
		return 0;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Options: acc.user (account), acc.appid, acc.pwd (token of jni.http.HttpManager for that user and
	 * appid), acc.type. Null before init or on unreadable options. A bad user/token gives a device that
	 * is not logged in: its listener gets 403. Otherwise it gets 200; an earlier device of the same
	 * account gets -1500.
	 */
	@Override
	public Device createDevice(String jsonOptions, DeviceListener listener) {
		if (!initialized) {
			return null;
		}
		JSONObject o;
		try {
			o = new JSONObject(jsonOptions);
		} catch (JSONException e) {
			return null;
		}
		String user = o.optString("acc.user");
		String appId = o.optString("acc.appid");
		String expected = "cap:" + appId + ":" + user + ":"
				+ Integer.toHexString((appId + "|" + user + "|" + RtcHttpClient.grantedCapabiltyID).hashCode());
		LocalDevice d = new LocalDevice(this, user, o.optInt("acc.type", RtcConst.UEType_Current), listener);
		devices.add(d);
		if (user.isEmpty() || !expected.equals(o.optString("acc.pwd"))) {
			Switchboard.postState(d, 403);
		} else {
			Switchboard.register(d);
		}
		return d;
	}

	/** Logs out every device of this client. */
	@Override
	public void release() {
		for (LocalDevice d : new ArrayList<LocalDevice>(devices)) {
			d.release();
		}
		initialized = false;
	}

	void forget(LocalDevice d) {
		devices.remove(d);
	}

	@Override
	public void enableLog(String logDir) {
	}

	@Override
	public boolean isHighResolutionSupported() {
		return false;
	}

	@Override
	public void setVideoAttr(int videoScaling) {
		videoAttr = videoScaling;
	}

	@Override
	public void setAudioCodec(int presetEncoder) {
		audioCodec = presetEncoder;
	}

	@Override
	public void setVideoCodec(int presetEncoder) {
		videoCodec = presetEncoder;
	}

	@Override
	public void setVideoAdapt(int presetEncoder) {
		videoAdapt = presetEncoder;
	}

	@Override
	public int getAudioCodec() {
		return audioCodec;
	}

	@Override
	public int getVideoCodec() {
		return videoCodec;
	}

	/** Video views are plain views: nominal VGA size. */
	@Override
	public int getVideoWidth() {
		return 640;
	}

	@Override
	public int getVideoHeight() {
		return 480;
	}

	/** Routes audio to the speaker (or not) when an AudioManager is given; the state is kept either way. */
	@Override
	public int enableSpeaker(AudioManager audioManager, Boolean enable) {
		speakerOn = Boolean.TRUE.equals(enable);
		if (audioManager != null) {
			audioManager.setSpeakerphoneOn(speakerOn);
		}
		return 0;
	}
}
