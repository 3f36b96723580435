// Stand-in for the vendor call SDK (rtc.sdk.aidl): AIDL-style interfaces of the remote call service, hand-written
// for the SDK's own aidl.clt classes (src/main/java/rtc/sdk/aidl/clt). The app uses rtc.sdk.clt instead.
package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Call events sent by the service to a client call. */
public interface CallNotify extends IInterface {
	void onStatusChanged(int state, int action, String info) throws RemoteException;
	void onConnected() throws RemoteException;
	void onDisconnected(int cause) throws RemoteException;

	abstract class Stub extends Binder implements CallNotify {
		public Stub() {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
