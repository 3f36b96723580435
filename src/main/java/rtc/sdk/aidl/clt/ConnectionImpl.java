/*
 * Wraps one remote call session (an SdkCall binder) as a Connection. The constructor registers a
 * CallNotify stub with the remote side, so status, connect and disconnect events reach whichever
 * ConnectionListener is current. Each command is forwarded to mSdk only while mSdk is non-null,
 * and a RemoteException is printed and swallowed. disconnect() releases the remote call and nulls
 * mSdk, so any later command does nothing. The video, camera, recording and duration methods do
 * nothing and return 0 or null.
 */
package rtc.sdk.aidl.clt;

import android.content.Context;
import android.os.RemoteException;

import rtc.sdk.aidl.CallNotify;
import rtc.sdk.aidl.SdkCall;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;

public class ConnectionImpl implements Connection {
	/**
	 * Remote call handle; null once disconnect() has released it.
	 */
	SdkCall mSdk;
	ConnectionListener mListener;
	
	public ConnectionImpl(SdkCall sdk, ConnectionListener listener){
		mSdk = sdk;
		mListener = listener;
		try{
			// Field initializers run before the constructor body, so mNotify is already built here
			// even though it is declared below.
			mSdk.setNotify(mNotify);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	
	// Forwards call events from the remote service to the current listener
	CallNotify.Stub mNotify = new CallNotify.Stub() {

		@Override
		public void onStatusChanged(int state, int action, String info)
				throws RemoteException {
			if(mListener != null)
				mListener.onConnectionStateChanged(state, action, info);
		}

		@Override
		public void onConnected() throws RemoteException {
			if(mListener != null)
				mListener.onConnected();
		}

		@Override
		public void onDisconnected(int cause) throws RemoteException {
			if(mListener != null)
				mListener.onDisconnected(cause);
		}
		
	};

	@Override
	public void setIncomingListener(ConnectionListener listener) {
		// Replaces the event target at any time; events already in progress go to whichever
		// listener is set when they arrive.
		mListener = listener;
	}

	@Override
	public void accept(int type) {
		if(mSdk != null){
			try{
				mSdk.accept(type);
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void ignore() {
		// Stops event delivery but leaves the remote call alive, unlike reject().
		mListener = null;
	}


	@Override
	public void reject() {
		this.disconnect();
	}

	@Override
	public void sendDigits(char digit) {
		if(mSdk != null){
			try{
				mSdk.sendDTMF(digit);
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public String info() {
		// Returns null when the call was released or the remote call failed.
		if(mSdk != null){
			try{
				return mSdk.getInfo();
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void setMuted(Boolean enable) {
		if(mSdk != null){
			try{
				// The remote interface takes an int, so true is sent as 1 and false as 0.
				mSdk.muteMic(enable ? 1 : 0);
			}catch(RemoteException e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void disconnect() {
		if(mSdk != null){
			try{
				// Even if release throws, mSdk is still nulled below, so this call is never
				// released twice.
				mSdk.release();
			}catch(RemoteException e){
				e.printStackTrace();
			}
			mSdk = null;
		}
	}

	@Override
	public int fillSend(int remoteCtrl) {
		return 0;
	}

	@Override
	public Object createVideoView(boolean local, Context context, boolean anonymous) {
		return null;
	}

	@Override
	public void buildVideo(Object videoView) {
	}

	@Override
	public void setCamera(int type) {
	}

	@Override
	public int setCameraAngle(int angle) {
		return 0;
	}
	
	@Override
	public void resetVideoViews(){

	}


	@Override
	public int takeRemotePicture(String path) {
		return 0;
	}

	@Override
	public int callRecordStart(String path) {
		return 0;
	}

	@Override
	public int callRecordStop() {
		return 0;
	}

	@Override
	public long getCallDuration() {
		return 0;
	}
	
	@Override
	public void ctbriVideoProcessing(int c,int t,int b){

	}
}
