/*
 * Central singleton for the RTC client. init registers the token receiver and starts client
 * initialization. A token fetched on a work thread is broadcast back and used by registerSip to
 * create the device, whose listeners then fill in the call fields shared with this class. At most
 * one one-to-one connection and one group connection are held, and the listener classes read and
 * write these package-private fields directly. Outgoing calls, accept and hangup all act on the
 * same connection field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import jni.http.HttpManager;
import jni.http.HttpResult;
import jni.http.RtcHttpClient;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

import rtc.sdk.clt.RtcClientImpl;
import rtc.sdk.common.RtcConst;
import rtc.sdk.common.SdkSettings;
import rtc.sdk.core.RtcRules;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.GroupCallListener;
import rtc.sdk.iface.GroupMgr;
import rtc.sdk.iface.RtcClient;

public class RtcHelper {
	private static final String TAG = "RTCHelper";

	public static String appId = "YOUR_APP_ID";
	public static String appKey = "YOUR_APP_KEY";

	/**
	 * getInstance creates it on first call without any locking.
	 */
	private static RtcHelper instance = null;

	RtcClient rtcClient;
	Device device;
	GroupMgr groupMgr;
	Connection connection;
	public Connection groupConnection;

	/**
	 * Static, so the listener classes can report to the callback last set by setLoginInfo. init
	 * and RtcClientInitListener both call it, so setLoginInfo has to run before init.
	 */
	static CallbackContext callbackContext;
	private static String userId = "";
	/**
	 * Set by RtcClientInitListener on success. It is cleared on init failure or when registerSip
	 * discards the client, and RestartLoginTask waits on it.
	 */
	boolean clientInitialized;
	boolean incoming = false;

	/**
	 * Written into the device options as "srtp.mode" by registerSip.
	 */
	public int srtpMode = 2;
	private AudioManager audioManager;

	HandlerThread workThread = null;
	Handler workHandler = null;
	/**
	 * Created with Handler's no-argument constructor, so it is bound to the looper of the thread
	 * that first calls getInstance.
	 */
	Handler handler = new RtcHelperHandler(this);

	DeviceListener deviceListener = new DeviceStateListener(this);
	GroupCallListener groupCallListener = new GroupCallStateListener(this);
	ConnectionListener groupConnectionListener = new GroupConnectionListener(this);
	ConnectionListener incallConnectionListener = new IncallConnectionListener(this);

	/**
	 * Static; set by init and cleared by release. Every broadcast and receiver registration here
	 * goes through it, so init has to run before any of them.
	 */
	static Context context;
	private BroadcastReceiver tokenReceiver = new TokenReceiver(this);

	private CallEventListener callEventListener;

	public static RtcHelper getInstance() {
		if (instance == null) {
			instance = new RtcHelper();
		}
		return instance;
	}

	public void setLoginInfo(String userId, CallbackContext callbackContext) {
		RtcHelper.userId = userId;
		RtcHelper.callbackContext = callbackContext;
	}

	/**
	 * A receiver still registered by an earlier init is unregistered first, so it is registered once.
	 */
	public void init(Context mContext) {
		if (RtcHelper.context != null) RtcHelper.context.unregisterReceiver(tokenReceiver);
		RtcHelper.context = mContext;
		audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

		IntentFilter intentFilter = new IntentFilter(RtcConstants.ACTION_GET_TOKEN);
		// From Android 13 on, the receiver is registered as not exported, so only the app's own
		// ACTION_GET_TOKEN broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			RtcHelper.context.registerReceiver(tokenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			RtcHelper.context.registerReceiver(tokenReceiver, intentFilter);
		}

		// Initialization is skipped when the client is already ready, and the callback still gets
		// the same success message the init listener would send.
		if (rtcClient != null && clientInitialized && rtcClient.isInitialized()) {
			callbackContext.success("RTCClient Init success");
			return;
		}
		initRtcClient();
	}

	/**
	 * getToken waits for its HTTP result, so it runs on the work thread and not on the caller's.
	 */
	public void restartLogin() {
		postToWorkThread(new RestartLoginTask(this));
	}

	public boolean postToWorkThread(Runnable r) {
		Log.d(TAG, "run: post2WorkRunnable");
		return getWorkHandler().post(r);
	}

	public Handler getWorkHandler() {
		Log.d(TAG, "run: getWorkHandler");
		// The handler and its thread are created on first use and reused afterwards; neither check
		// is locked.
		return this.workHandler != null ? this.workHandler : (this.workHandler = new Handler(this.getWorkLooper()));
	}

	public Looper getWorkLooper() {
		Log.d(TAG, "run: getWorkLooper");
		if (this.workThread == null) {
			this.workThread = new HandlerThread("Rtcclient_WorkThread");
			Log.d(TAG, "run: new thread");
			this.workThread.start();
			Log.d(TAG, "run: new thread start");
		}

		// HandlerThread.getLooper blocks until the started thread has prepared its looper.
		return this.workThread.getLooper();
	}

	/**
	 * Creates the client only once. Its initialization result arrives asynchronously in
	 * RtcClientInitListener, so the returned client may not be ready yet.
	 */
	private RtcClient initRtcClient() {
		if (rtcClient == null) {
			rtcClient = new RtcClientImpl();
			rtcClient.initialize(context, new RtcClientInitListener(this));
		}
		return rtcClient;
	}

	public void registerSip(String token) {
		Log.i(TAG, "disposeSipRegister");
		// An earlier device is released first, so a new registration replaces it and does not add
		// a second one.
		if (device != null) {
			device.release();
			device = null;
		}

		// A null or empty token also discards the client, so the next init starts initialization
		// again.
		if (token == null || token.equals("")) {
			if (this.rtcClient != null) this.rtcClient.release();
			this.rtcClient = null;
			this.clientInitialized = false;
			return;
		}

		try {
			// The options carry appId, the token as the password, the user from setLoginInfo, the
			// current UE type and the srtp mode (2 unless changed).
			JSONObject option = SdkSettings.defaultDeviceSetting();
			option.put("acc.appid", appId);
			option.put("acc.pwd", token);
			option.put("acc.user", userId);
			option.put("acc.type", RtcConst.UEType_Current);
			option.put("srtp.mode", srtpMode);
			if (rtcClient != null) {
				Log.i(TAG, "disposeSipRegister: mClt != null");
				device = rtcClient.createDevice(option.toString(), deviceListener);
			} else {
				device = initRtcClient().createDevice(option.toString(), deviceListener);
			}

			// A failed device creation discards the client as well, forcing a fresh initialize on
			// the next init.
			if (device == null) {
				this.rtcClient.release();
				this.rtcClient = null;
				this.clientInitialized = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a capability token over HTTP for the user set in setLoginInfo. The outcome goes out
	 * only as an ACTION_GET_TOKEN broadcast, which TokenReceiver turns into registerSip on
	 * success.
	 */
	public void getToken() {
		Log.i(TAG, "restGetToken: start");
		JSONObject jsonObject = HttpManager.getInstance().CreateTokenJson(0, userId, RtcHttpClient.grantedCapabiltyID,
														"");
		HttpResult httpResult = HttpManager.getInstance().getCapabilityToken(jsonObject, appId, appKey);

		JSONObject response = (JSONObject) httpResult.getObject();

		// A missing response or a null "code" counts as a transport failure, and the HTTP error
		// message goes into the broadcast.
		if (response == null || response.isNull("code")) {
			Log.d(TAG, "获取token错误 httpresult:" + httpResult.toString());
			sendTokenBroadcast(RtcConstants.TOKEN_ERROR_CODE, "获取token失败:" + httpResult.getErrorMsg());
			return;
		}

		try {
			String code = response.getString("code");
			String reason = response.getString("reason");
			// Only code "0" counts as success. Any other code also fails the plugin callback, then
			// broadcasts the server's reason.
			if (code == null || !code.equals("0")) {
				callbackContext.error("获取token错误");
				Log.d(TAG, "获取token错误 原因:" + reason + "code:" + code);
				sendTokenBroadcast(RtcConstants.TOKEN_ERROR_CODE, reason);
				return;
			}
			String token = response.getString("capabilityToken");
			Log.d(TAG, "获取token成功 userid:" + userId);
			// notifyStatus has an empty body, so only the broadcast carries the token onward.
			getInstance().notifyStatus(RtcConstants.TOKEN_KEY, token);
			sendTokenBroadcast(RtcConstants.TOKEN_OK_CODE, token);
		} catch (JSONException e) {
			e.printStackTrace();
			sendTokenBroadcast(RtcConstants.TOKEN_ERROR_CODE, "获取token失败:" + httpResult.getErrorMsg());
			Log.d(TAG, "restGetToken: 获取token错误 httpresult:" + httpResult.toString());
		}
	}

	/**
	 * "arg2" carries the token on success and the error text on failure; delivery is limited to
	 * the app's own package.
	 */
	private void sendTokenBroadcast(int what, String token) {
		Log.i(TAG, "returnValueBroadcast: ");
		Intent intent = new Intent(RtcConstants.ACTION_GET_TOKEN);
		intent.setPackage(RtcHelper.context.getPackageName());
		intent.putExtra("what", what);
		intent.putExtra("arg2", token);
		RtcHelper.context.sendBroadcast(intent);
	}

	public void notifyStatus(String key, String value) {
	}

	/**
	 * The call info must hold "uri", "t" and "ci", which become the callNumber, callType and
	 * callInfo extras; if any of them is missing, no broadcast is sent.
	 */
	void sendInCallBroadcast(Connection vcall) {
		try {
			JSONObject vcallInfo = new JSONObject(vcall.info().toString());
			String callUri = vcallInfo.getString("uri");
			int callType = vcallInfo.getInt("t");
			String kymhCallInfo = vcallInfo.getString("ci");

			Intent intent = new Intent(RtcConstants.ACTION_INCALL_RECEIVER);
			intent.setPackage(context.getPackageName());
			intent.putExtra("callNumber", callUri);
			intent.putExtra("callInfo", kymhCallInfo);
			intent.putExtra("callType", callType);
			context.sendBroadcast(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void makeCall(String patientID, String doctorUserID, String doctorName, String callOrder, int callType,
						 ConnectionListener connectionListener) {
		String remoteUri = RtcRules.UserToRemoteUri_new(patientID, RtcConst.UEType_Any);
		// For example, "d1", "Name" and "7" give "d1;Name;7", sent as "ci"; on the receiving side,
		// sendInCallBroadcast reads it back as callInfo.
		String info = doctorUserID + ";" + doctorName + ";" + callOrder;
		JSONObject callInfo = new JSONObject();

		try {
			callInfo.put("uri", remoteUri);
			callInfo.put("t", callType);
			callInfo.put("ci", info);
			// Without a registered device, the call is skipped and connection keeps its old value.
			if (device == null) {
				Log.d(TAG, "makeCall: mAcc == null");
				return;
			}
			// Events for this call go to the caller's listener, not to IncallConnectionListener.
			this.connection = device.connect(callInfo.toString(),connectionListener);

		} catch (JSONException e) {
			Log.i(TAG, "makeCall: 发起视频失败");
			e.printStackTrace();
		}
	}

	public void acceptCall(int capType) {
		if (connection != null) {
			// Clearing incoming marks the call as answered, and capType is passed straight to the
			// SDK.
			incoming = false;
			this.connection.accept(capType);
		}
	}

	public void hangupCall() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * Drops the call and the device but keeps rtcClient. Clearing context also stops a later init
	 * from unregistering the receiver a second time.
	 */
	public void release() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		if (device != null) {
			device.release();
			device = null;
		}
		context.unregisterReceiver(tokenReceiver);
		context = null;
	}

	public GroupMgr getGroupMgr() {
		return groupMgr;
	}

	public Connection getConnection() {
		return connection;
	}

	public Connection getGroupConnection() {
		return groupConnection;
	}

	public RtcClient getRtcClient() {
		return rtcClient;
	}

	public void setCallEventListener(CallEventListener callEventListener) {
		this.callEventListener = callEventListener;
	}

	/**
	 * audioManager is assigned in init, from the context given there.
	 */
	void setSpeakerEnabled(boolean bSpeaker) {
		Log.i(TAG, "enableSpeaker bSpeaker:" + bSpeaker);
		// Uses both rtcClient and audioManager, so init and client creation have to come first.
		rtcClient.enableSpeaker(audioManager, bSpeaker);
	}

	/**
	 * Listener for call stages, stored by setCallEventListener.
	 */
	public interface CallEventListener {

		void onIncoming();

		void onCallAccepted(int ctype);

		void onCallEnded();

		void onCallCancelled();
	}
}
