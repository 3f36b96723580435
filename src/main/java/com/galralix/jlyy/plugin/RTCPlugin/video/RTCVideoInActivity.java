/*
 * Incoming video call screen built on the kymh base class, which owns the audio manager, the ring
 * player and the play count. onCreate wakes and unlocks the screen and wires the answer, reject,
 * hang-up and switch buttons to listener classes. It then starts loading the avatar on a thread,
 * registers the in-call and headset receivers and posts the ring task. Those helpers read and
 * change the call state through the static accessors. onDestroy tears everything down and always
 * reports a status and timer JSON on the TyRtc channel, keeping that channel open.
 */
package com.galralix.jlyy.plugin.RTCPlugin.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.TyRtc;

import rtc.sdk.iface.Connection;
import unnamed.HangupRunnable;
import unnamed.InAnswerClickListener;
import unnamed.InCallReceiver;
import unnamed.InHangupClickListener;
import unnamed.InImageHandler;
import unnamed.InLoadBitmapThread;
import unnamed.InPlayRingTask;
import unnamed.InRejectClickListener;
import unnamed.InRingCompletionListener;
import unnamed.InSwitchClickListener;
import unnamed.RtcConstants;
import unnamed.RtcHelper;
import unnamed.SpeakerStateReceiver;
import unnamed.VideoActivityHandler;

/**
 * Incoming call screen, started by RTCInCallNotifyReciever with the extras callNumber, callInfo
 * ("doctorUserID;doctorName;callOrder") and callType. Reports the result on the TyRtc channel when it
 * closes.
 */
public class RTCVideoInActivity extends com.dravonex.kymh.plugin.RTCPlugin.video.RTCVideoInActivity {
	/**
	 * Static, so each onCreate overwrites it and the accessors and showVideoViews use the avatar
	 * view of the newest instance.
	 */
	private static ImageView avatarView;

	public Handler uiHandler;
	public Bitmap avatarBitmap;
	public boolean refused;

	private Handler imageHandler;
	private BroadcastReceiver inCallReceiver;
	private BroadcastReceiver speakerReceiver;
	private Chronometer chronometer;
	private TextView tipsView;
	private ViewGroup videoLayout;
	private View answerButton;
	private View rejectButton;
	private View switchButton;
	private boolean callStarted;
	private boolean frontCamera = true;
	/**
	 * Defaults that onDestroy reports unless a helper changes them: the no-answer status and a
	 * zero timer.
	 */
	private String callResult = RtcConstants.STATE_NO_ANSWER;
	private String callDuration = "00:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the incoming call show over the lock screen, turns the screen on and keeps it on
		// while the screen is open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.rtc_video_in);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		uiHandler = new VideoActivityHandler(this);
		imageHandler = new InImageHandler(this);

		avatarView = findViewById(R.id.in_avatar);
		videoLayout = findViewById(R.id.in_video_layout);
		answerButton = findViewById(R.id.in_answer);
		rejectButton = findViewById(R.id.in_reject);
		switchButton = findViewById(R.id.in_switch);
		answerButton.setOnClickListener(new InAnswerClickListener(this));
		rejectButton.setOnClickListener(new InRejectClickListener(this));
		findViewById(R.id.in_hangup).setOnClickListener(new InHangupClickListener(this));
		switchButton.setOnClickListener(new InSwitchClickListener(this));

		// String.valueOf turns a missing extra into the text "null", which splits into one part,
		// so the name stays unset. For example, "a;b;c" sets the name to "b".
		String[] callInfo = String.valueOf(getIntent().getStringExtra("callInfo")).split(";");
		if (callInfo.length > 1) {
			((TextView) findViewById(R.id.in_name)).setText(callInfo[1]);
		}
		new InLoadBitmapThread(this).start();

		inCallReceiver = new InCallReceiver(this);
		IntentFilter inCallFilter = new IntentFilter(RtcConstants.ACTION_INCALL);
		// From API 33 a runtime receiver must state whether it is exported; NOT_EXPORTED accepts
		// the in-call action only from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(inCallReceiver, inCallFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(inCallReceiver, inCallFilter);
		}
		speakerReceiver = new SpeakerStateReceiver(this);
		registerReceiver(speakerReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		uiHandler.post(new InPlayRingTask(this));
	}

	/** Rings (failureTone false) go on for two plays, then the call counts as missed. */
	@Override
	protected void onPlayerCreated(MediaPlayer mp, boolean failureTone) {
		// Failure tones get no completion listener here, so they play once and stop; rings hand
		// completion to InRingCompletionListener.
		if (!failureTone) {
			mp.setOnCompletionListener(new InRingCompletionListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Receivers are unregistered first. stopRinging then releases the player, resets the audio
		// mode to normal and sets the play count to 0.
		unregisterReceiver(inCallReceiver);
		unregisterReceiver(speakerReceiver);
		stopRinging(this);
		// A call that was neither started nor refused is hung up on the SDK here. When refused is
		// already true, this hang-up is skipped.
		if (!callStarted && !refused) {
			RtcHelper.getInstance().hangupCall();
		}
		// The chronometer exists only after setChronometer. Its shown text, e.g. "01:23", replaces
		// the default "00:00".
		if (chronometer != null) {
			chronometer.stop();
			callDuration = chronometer.getText().toString();
		}
		// Sent as e.g. {"status":"<callResult>","timer":"01:23"}, with keepCallback true so the
		// receiveMessage channel stays open for later calls.
		TyRtc.sendReceiveMessage("{\"status\":\"" + callResult + "\",\"timer\":\"" + callDuration + "\"}", true);
		super.onDestroy();
	}

	/** The ring went unanswered. */
	public void closeCall() {
		// The missed status is set before hanging up so that onDestroy reports it. HangupRunnable
		// runs on the current thread with code 408.
		callResult = RtcConstants.STATE_NO_ANSWER;
		new HangupRunnable(this, 408).run();
	}

	public static boolean hasCallStarted(RTCVideoInActivity a) {
		return a.callStarted;
	}

	public static void setCallStarted(RTCVideoInActivity a, boolean started) {
		a.callStarted = started;
	}

	/**
	 * Clears the video layout so it holds only the views added afterwards.
	 */
	public static void prepareVideoViews(RTCVideoInActivity a) {
		a.videoLayout.removeAllViews();
	}

	/**
	 * Swaps the ringing layout for the in-call one: the video and camera switch are shown, while
	 * the avatar and the answer and reject buttons are hidden.
	 */
	public static void showVideoViews(RTCVideoInActivity a) {
		a.videoLayout.setVisibility(View.VISIBLE);
		avatarView.setVisibility(View.GONE);
		a.answerButton.setVisibility(View.GONE);
		a.rejectButton.setVisibility(View.GONE);
		a.switchButton.setVisibility(View.VISIBLE);
	}

	public static ViewGroup getVideoLayout(RTCVideoInActivity a) {
		return a.videoLayout;
	}

	public static void setChronometer(RTCVideoInActivity a, Chronometer chronometer) {
		a.chronometer = chronometer;
	}

	public static Chronometer getChronometer(RTCVideoInActivity a) {
		return a.chronometer;
	}

	public static void setCallResult(RTCVideoInActivity a, String result) {
		a.callResult = result;
	}

	public static void setCallDuration(RTCVideoInActivity a, String duration) {
		a.callDuration = duration;
	}

	public static ImageView getAvatarView() {
		return avatarView;
	}

	public static int getDefaultAvatarRes() {
		return R.drawable.rtc_default_avatar;
	}

	public static Handler getImageHandler(RTCVideoInActivity a) {
		return a.imageHandler;
	}

	public static void setTipsView(RTCVideoInActivity a, TextView tips) {
		a.tipsView = tips;
	}

	public static TextView getTipsView(RTCVideoInActivity a) {
		return a.tipsView;
	}

	public static View getSwitchButton(RTCVideoInActivity a) {
		return a.switchButton;
	}

	/** Front camera 1, back camera 0; toggle switches to the other one. */
	public static void switchCamera(RTCVideoInActivity a, boolean toggle) {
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
