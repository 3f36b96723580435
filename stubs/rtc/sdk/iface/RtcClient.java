// Stand-in for the vendor call SDK (rtc.sdk): in-process replacement, written from the project's callers.
package rtc.sdk.iface;

import android.content.Context;
import android.media.AudioManager;

/** The call client: initialised once, then creates logged-in devices. */
public interface RtcClient {
	int initialize(Context context, ClientListener listener);
	boolean isInitialized();
	Device createDevice(String jsonOptions, DeviceListener listener);
	void release();
	void enableLog(String logDir);
	boolean isHighResolutionSupported();
	void setVideoAttr(int videoScaling);
	void setAudioCodec(int presetEncoder);
	void setVideoCodec(int presetEncoder);
	void setVideoAdapt(int presetEncoder);
	int getAudioCodec();
	int getVideoCodec();
	int getVideoWidth();
	int getVideoHeight();
	int enableSpeaker(AudioManager audioManager, Boolean enable);
}
