// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

import android.content.Context;

/** One side of a call. */
public interface Connection {
	void setIncomingListener(ConnectionListener listener);
	void accept(int callType);
	void ignore();
	void reject();
	void sendDigits(char digit);
	String info();
	void setMuted(Boolean muted);
	void disconnect();
	int fillSend(int remoteCtrl);
	Object createVideoView(boolean local, Context context, boolean anonymous);
	void buildVideo(Object videoLayout);
	void setCamera(int camera);
	int setCameraAngle(int angle);
	void resetVideoViews();
	int takeRemotePicture(String path);
	int callRecordStart(String path);
	int callRecordStop();
	long getCallDuration();
	void ctbriVideoProcessing(int c, int t, int b);
}
