// Stand-in for the vendor call SDK (rtc.sdk.aidl): AIDL-style interfaces of the remote call service, hand-written
// for the SDK's own aidl.clt classes (src/main/java/rtc/sdk/aidl/clt). The app uses rtc.sdk.clt instead.
package rtc.sdk.aidl;

import android.os.RemoteException;

/** A call held by the service. */
public interface SdkCall {
	void setNotify(CallNotify notify) throws RemoteException;
	void accept(int callType) throws RemoteException;
	void sendDTMF(char digit) throws RemoteException;
	String getInfo() throws RemoteException;
	void muteMic(int mute) throws RemoteException;
	void release() throws RemoteException;
}
