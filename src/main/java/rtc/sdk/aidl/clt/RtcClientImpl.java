/*
 * Binds to a remote SDK service found by the intent action "rtc.sdk.service" and hands out devices
 * built on accounts from that service. Setup is asynchronous: initialize() returns 1 at once, and
 * the client is only ready after onServiceConnected stores the binder and calls onInitialized.
 * createDevice needs that binder. release() unbinds and drops the context and listener. The codec,
 * video and speaker methods do nothing and return 0 or false.
 */
package rtc.sdk.aidl.clt;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;

import rtc.sdk.aidl.SdkEnv;
import rtc.sdk.iface.ClientListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;
import rtc.sdk.iface.RtcClient;

public class RtcClientImpl implements RtcClient {
	Context				mCtx 		= null ;
	SdkEnv 				mSdk 		= null ;
	ClientListener 		mListener 	= null ;
	
	ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			// When the service process goes away the binder is dropped, so isInitialized() turns
			// false and createDevice returns null until it reconnects.
			mSdk = null ;
			mListener.onReleased();
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mSdk = SdkEnv.Stub.asInterface(service);
			mListener.onInitialized();
		}
	};
	
	@Override
	public int initialize(Context context, ClientListener listener) {
		mCtx = context ;
		mListener = listener;
		// BIND_AUTO_CREATE starts the service if it is not running.
		context.bindService(new Intent("rtc.sdk.service"), mConnection , Context.BIND_AUTO_CREATE);
		return 1 ;
	}

	@Override
	public boolean isInitialized() {
		// Readiness depends only on the binder, not on initialize() having been called.
		return mSdk != null;
	}

	@Override
	public Device createDevice(String devid, DeviceListener l) {
		if(isInitialized()){
			try {
				// Each call asks the service for a new account and wraps it with the given id and
				// listener. It returns null before the service connects or when the remote call
				// fails.
				return new DeviceImpl(mSdk.createAccount(), devid, l);
			} catch ( RemoteException e ) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void release() {
		if(mCtx != null){
			// Unbinds whenever initialize bound, so a connection still pending never calls back
			// after release; mSdk is left as it was, so isInitialized() can still report true.
			mCtx.unbindService(mConnection);
		}
		mCtx = null ;
		mListener = null ;
	}

	@Override
	public void	enableLog(String logDir){
	}

	@Override
	public boolean isHighResolutionSupported() {
		return false;
	}
	
	@Override
	public void	setVideoAttr(int videoScaling){
	}
	
	@Override
	public void	setAudioCodec(int presetEncoder){
		
	}

	@Override
	public void	setVideoCodec(int presetEncoder){
		
	}
	
	@Override
	public void	setVideoAdapt(int presetEncoder){
		
	}
	
	@Override
	public int getAudioCodec(){
		return 0;
	}
	
	@Override
	public int getVideoCodec(){
		return 0;
	}

	@Override
	public int getVideoWidth(){
		return 0;
	}
	
	@Override
	public int getVideoHeight(){
		return 0;
	}
	
	@Override
	public int enableSpeaker(AudioManager audioManager, Boolean enable) {
		return 0;
	}
}
