// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.clt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;

/** One side of a Switchboard call. Camera and video are plain views; no media flows. */
class LocalConnection implements Connection {
	final Switchboard.Call call;
	final LocalDevice device;
	final String info;
	volatile ConnectionListener listener;
	volatile boolean hungUp;
	private Boolean muted = Boolean.FALSE;
	private int camera, cameraAngle;
	private ViewGroup videoLayout;
	private View localView, remoteView;

	LocalConnection(Switchboard.Call call, LocalDevice device, String info, ConnectionListener listener) {
		this.call = call;
		this.device = device;
		this.info = info;
		this.listener = listener;
	}

	@Override
	public void setIncomingListener(ConnectionListener l) {
		listener = l;
	}

	/** Callee answers: it gets onConnecting, both sides onConnected, then onVideo if both types have video. */
	@Override
	public void accept(int callType) {
		call.accept(this, callType);
	}

	/** Stops the callbacks; the call rings on until it times out or the other side ends it. */
	@Override
	public void ignore() {
		listener = null;
	}

	/** Ends the call; the other side gets 486 (busy). */
	@Override
	public void reject() {
		call.end(this, 486);
	}

	@Override
	public void sendDigits(char digit) {
	}

	@Override
	public String info() {
		return info;
	}

	@Override
	public void setMuted(Boolean m) {
		muted = m;
	}

	@Override
	public void disconnect() {
		call.hangUp(this);
	}

	@Override
	public int fillSend(int remoteCtrl) {
		return 0;
	}

	@Override
	public Object createVideoView(boolean local, Context context, boolean anonymous) {
		return new View(context);
	}

	/** Adds a remote view (full size) and a local preview view to the given ViewGroup. */
	@Override
	public void buildVideo(Object layout) {
		if (!(layout instanceof ViewGroup)) {
			return;
		}
		resetVideoViews();
		videoLayout = (ViewGroup) layout;
		remoteView = new View(videoLayout.getContext());
		localView = new View(videoLayout.getContext());
		videoLayout.addView(remoteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.addView(localView, new ViewGroup.LayoutParams(160, 120));
	}

	@Override
	public void setCamera(int c) {
		camera = c;
	}

	@Override
	public int setCameraAngle(int angle) {
		cameraAngle = angle;
		return 0;
	}

	@Override
	public void resetVideoViews() {
		if (videoLayout != null) {
			videoLayout.removeView(remoteView);
			videoLayout.removeView(localView);
			videoLayout = null;
		}
	}

	/** No video frames in-process: -1. */
	@Override
	public int takeRemotePicture(String path) {
		return -1;
	}

	/** No media in-process: -1. */
	@Override
	public int callRecordStart(String path) {
		return -1;
	}

	@Override
	public int callRecordStop() {
		return -1;
	}

	/** Milliseconds since answer (to the end if ended), 0 if never answered. */
	@Override
	public long getCallDuration() {
		return call.duration();
	}

	@Override
	public void ctbriVideoProcessing(int c, int t, int b) {
	}
}
