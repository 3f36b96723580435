/*
 * Outgoing video call screen. onCreate wires the buttons and the chronometer to listener classes
 * and starts an avatar loader thread, from the URL or the default. It also registers the headset
 * receiver and asks RtcHelper to place the call with an OutConnectionListener. If no connection
 * results, it reports a disconnect at once; otherwise it posts the ring-back task. The helpers
 * drive the sounds, call timer, video views and call flags through the static accessors.
 * userHangup marks that the screen itself is closing, and onDestroy hangs up only when connected
 * was set.
 */
package com.galralix.jlyy.plugin.RTCPlugin.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralix.jlyy.R;

import java.net.MalformedURLException;
import java.net.URL;

import rtc.sdk.common.RtcConst;
import rtc.sdk.iface.Connection;
import unnamed.OutCancelClickListener;
import unnamed.OutChronometerIdleListener;
import unnamed.OutChronometerTickListener;
import unnamed.OutConnectionListener;
import unnamed.OutHandler;
import unnamed.OutHangupClickListener;
import unnamed.OutImageHandler;
import unnamed.OutLoadBitmapThread;
import unnamed.OutLoadUrlBitmapThread;
import unnamed.OutPlayRingTask;
import unnamed.OutRingCompletionListener;
import unnamed.OutRingRestartListener;
import unnamed.OutSwitchClickListener;
import unnamed.RtcConstants;
import unnamed.RtcHelper;
import unnamed.OutSpeakerStateReceiver;

/**
 * Outgoing call screen, started by TyRtc.makeCall: calls patientID, rings back until the call is
 * answered or ends; the outcome goes to the TyRtc channel through OutConnectionListener and the
 * click listeners.
 */
public class RTCVideoOutActivity extends Activity {
	public static final String PATIENT_ID_KEY = "patientID";
	public static final String DOCTOR_NAME_KEY = "doctorName";
	public static final String CALL_ORDER_KEY = "callOrder";
	public static final String AVATAR_URL_KEY = "avatarUrl";

	/**
	 * Static, so each onCreate overwrites it and getAvatarView and showVideoViews use the view of
	 * the newest instance.
	 */
	private static ImageView avatarView;

	public Handler uiHandler;
	public Bitmap avatarBitmap;

	private Handler imageHandler;
	private AudioManager audioManager;
	private MediaPlayer mediaPlayer;
	private BroadcastReceiver speakerReceiver;
	private TextView tipsView;
	private Chronometer chronometer;
	private View cancelButton;
	private View hangupButton;
	private View switchButton;
	private ViewGroup videoLayout;
	/**
	 * statusSent, callStarted and connected change only through their accessors here, while
	 * userHangup is set by finish and onDestroy. Of these, only connected is read inside this
	 * class, to decide whether onDestroy hangs up.
	 */
	private boolean statusSent;
	private boolean callStarted;
	private boolean connected;
	private boolean userHangup;
	private boolean headsetPlugged;
	private boolean frontCamera = true;
	/**
	 * Counts the plays of the current sound; stopRinging resets it to 0, so each new sound starts
	 * counting from zero.
	 */
	private int playCount;
	private String callResult;
	private String callDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.rtc_video_out);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		uiHandler = new OutHandler(this);
		imageHandler = new OutImageHandler(this);

		tipsView = findViewById(R.id.outtips);
		chronometer = findViewById(R.id.chronometer_out);
		// Until the call starts, ticks go to the idle listener; startCallTimer replaces it with
		// OutChronometerTickListener.
		chronometer.setOnChronometerTickListener(new OutChronometerIdleListener(this));
		cancelButton = findViewById(R.id.out_cancel);
		hangupButton = findViewById(R.id.out_hangup);
		switchButton = findViewById(R.id.out_switch);
		cancelButton.setOnClickListener(new OutCancelClickListener(this));
		hangupButton.setOnClickListener(new OutHangupClickListener(this));
		switchButton.setOnClickListener(new OutSwitchClickListener(this));
		avatarView = findViewById(R.id.out_avatar);
		videoLayout = findViewById(R.id.out_video_layout);

		Intent intent = getIntent();
		String patientID = intent.getStringExtra(PATIENT_ID_KEY);
		((TextView) findViewById(R.id.out_name)).setText(patientID);
		String avatarUrl = intent.getStringExtra(AVATAR_URL_KEY);
		Thread avatarThread;
		try {
			// A missing or empty URL, or one that URL rejects as malformed, falls back to the
			// default-avatar loader. For example, "" and "abc" (no protocol) both use
			// OutLoadBitmapThread.
			avatarThread = avatarUrl == null || avatarUrl.isEmpty() ? new OutLoadBitmapThread(this)
					: new OutLoadUrlBitmapThread(this, new URL(avatarUrl));
		} catch (MalformedURLException e) {
			avatarThread = new OutLoadBitmapThread(this);
		}
		avatarThread.start();

		speakerReceiver = new OutSpeakerStateReceiver(this);
		registerReceiver(speakerReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

		OutConnectionListener listener = new OutConnectionListener(this);
		// The call type falls back to RtcConst.CallType_A_V when the extra is absent.
		RtcHelper.getInstance().makeCall(patientID, intent.getStringExtra(RtcConstants.CALLER_KEY),
				intent.getStringExtra(DOCTOR_NAME_KEY), intent.getStringExtra(CALL_ORDER_KEY),
				intent.getIntExtra(RtcConstants.CALL_TYPE_KEY, RtcConst.CallType_A_V), listener);
		// Only one path runs: either the ring-back task is posted, or the listener gets a -1
		// disconnect immediately without any sound.
		if (RtcHelper.getInstance().getConnection() == null) {
			// not signed in: no call was placed, report it as unreachable
			listener.onDisconnected(-1);
		} else {
			uiHandler.post(new OutPlayRingTask(this));
		}
	}

	@Override
	public void finish() {
		// Set before super.finish, so isUserHangup reports true as soon as the screen starts
		// closing, whoever calls finish.
		userHangup = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Set again because onDestroy can run without finish, for example when the system destroys
		// the activity.
		userHangup = true;
		stopRinging(this);
		unregisterReceiver(speakerReceiver);
		// Only a call marked through setConnected is hung up here; closeCall hangs up without that
		// check.
		if (connected) {
			RtcHelper.getInstance().hangupCall();
		}
		super.onDestroy();
	}

	/**
	 * Order: the sound stops, the call is hung up, then finish sets userHangup; onDestroy later
	 * hangs up again only if connected is set.
	 */
	public void closeCall() {
		stopRinging(this);
		RtcHelper.getInstance().hangupCall();
		finish();
	}

	/**
	 * 0: call audio (voice call stream, communication mode).
	 */
	public void setAudioStream(int stream) {
		if (stream == 0) {
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	/**
	 * Stops the current sound and plays resId: failureTone true = failure tone (twice, then the screen
	 * closes), false = ring back (repeated).
	 */
	public static void playSound(RTCVideoOutActivity a, int resId, boolean failureTone) {
		// Releasing the previous sound also resets playCount to 0, so the completion listener
		// counts plays of this sound only. If MediaPlayer.create fails and returns null, nothing
		// plays and the audio mode stays normal.
		stopRinging(a);
		a.mediaPlayer = MediaPlayer.create(a, resId);
		if (a.mediaPlayer == null) {
			return;
		}
		a.mediaPlayer.setOnCompletionListener(failureTone ? new OutRingCompletionListener(a) : new OutRingRestartListener(a));
		// Ringtone mode is set only once a player exists; stopRinging puts it back to normal.
		a.audioManager.setMode(AudioManager.MODE_RINGTONE);
		a.mediaPlayer.start();
	}

	public static void stopRinging(RTCVideoOutActivity a) {
		if (a.mediaPlayer != null) {
			a.mediaPlayer.stop();
			a.mediaPlayer.release();
			a.mediaPlayer = null;
		}
		// The audio mode and playCount are reset even when no player exists, so a call with
		// nothing playing still restores normal audio.
		a.audioManager.setMode(AudioManager.MODE_NORMAL);
		a.playCount = 0;
	}

	public static void startCallTimer(RTCVideoOutActivity a) {
		// A base of now makes the chronometer count from 00:00 starting at this call. The cancel
		// button is then replaced by the hang-up button.
		a.chronometer.setBase(SystemClock.elapsedRealtime());
		a.chronometer.setOnChronometerTickListener(new OutChronometerTickListener(a));
		a.chronometer.setVisibility(View.VISIBLE);
		a.chronometer.start();
		a.cancelButton.setVisibility(View.GONE);
		a.hangupButton.setVisibility(View.VISIBLE);
	}

	/**
	 * avatarView is static, so this hides the avatar set by the newest instance's onCreate.
	 */
	public static void showVideoViews(RTCVideoOutActivity a) {
		a.videoLayout.setVisibility(View.VISIBLE);
		avatarView.setVisibility(View.GONE);
		a.switchButton.setVisibility(View.VISIBLE);
	}

	public static ViewGroup getVideoLayout(RTCVideoOutActivity a) {
		return a.videoLayout;
	}

	public static TextView getTipsView(RTCVideoOutActivity a) {
		return a.tipsView;
	}

	public static boolean isStatusSent(RTCVideoOutActivity a) {
		return a.statusSent;
	}

	public static void setStatusSent(RTCVideoOutActivity a, boolean sent) {
		a.statusSent = sent;
	}

	public static Chronometer getChronometer(RTCVideoOutActivity a) {
		return a.chronometer;
	}

	public static void setCallDuration(RTCVideoOutActivity a, String duration) {
		a.callDuration = duration;
	}

	public static void setCallResult(RTCVideoOutActivity a, String result) {
		a.callResult = result;
	}

	public static boolean hasCallStarted(RTCVideoOutActivity a) {
		return a.callStarted;
	}

	public static void setCallStarted(RTCVideoOutActivity a, boolean started) {
		a.callStarted = started;
	}

	public static void setConnected(RTCVideoOutActivity a, boolean connected) {
		a.connected = connected;
	}

	public static boolean isUserHangup(RTCVideoOutActivity a) {
		return a.userHangup;
	}

	public static ImageView getAvatarView() {
		return avatarView;
	}

	public static int getDefaultAvatarRes() {
		return R.drawable.rtc_default_avatar;
	}

	public static Handler getImageHandler(RTCVideoOutActivity a) {
		return a.imageHandler;
	}

	public static void incrementPlayCount(RTCVideoOutActivity a) {
		a.playCount++;
	}

	public static int getPlayCount(RTCVideoOutActivity a) {
		return a.playCount;
	}

	public static void setPlayCount(RTCVideoOutActivity a, int count) {
		a.playCount = count;
	}

	public static AudioManager getAudioManager(RTCVideoOutActivity a) {
		return a.audioManager;
	}

	public static MediaPlayer getMediaPlayer(RTCVideoOutActivity a) {
		return a.mediaPlayer;
	}

	public static void setHeadsetPlugged(RTCVideoOutActivity a, boolean plugged) {
		a.headsetPlugged = plugged;
	}

	public static View getSwitchButton(RTCVideoOutActivity a) {
		return a.switchButton;
	}

	/** Front camera 1, back camera 0; toggle switches to the other one. */
	public static void switchCamera(RTCVideoOutActivity a, boolean toggle) {
		// With no connection, nothing changes, not even the flag. For example, front (true)
		// toggled becomes false, so camera 0, the back camera, is set.
		Connection connection = RtcHelper.getInstance().getConnection();
		if (connection != null) {
			if (toggle) {
				a.frontCamera = !a.frontCamera;
			}
			connection.setCamera(a.frontCamera ? 1 : 0);
		}
	}
}
