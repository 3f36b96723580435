// Stand-in for the vendor call SDK (rtc.sdk.aidl): AIDL-style interfaces of the remote call service, hand-written
// for the SDK's own aidl.clt classes (src/main/java/rtc/sdk/aidl/clt). The app uses rtc.sdk.clt instead.
package rtc.sdk.aidl;

import android.os.RemoteException;

/** An account held by the service (wrapped by aidl.clt.DeviceImpl). */
public interface SdkAccount {
	SdkCall connect(String callInfoJson) throws RemoteException;
	void release() throws RemoteException;
}
