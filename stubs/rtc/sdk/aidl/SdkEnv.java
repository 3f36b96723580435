// Stand-in for the vendor call SDK (rtc.sdk.aidl): AIDL-style interfaces of the remote call service, hand-written
// for the SDK's own aidl.clt classes (src/main/java/rtc/sdk/aidl/clt). The app uses rtc.sdk.clt instead.
package rtc.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Entry point of the bound service. */
public interface SdkEnv extends IInterface {
	SdkAccount createAccount() throws RemoteException;

	abstract class Stub extends Binder implements SdkEnv {
		/** Only an in-process binder (the service object itself) is supported. */
		public static SdkEnv asInterface(IBinder binder) {
			return binder instanceof SdkEnv ? (SdkEnv) binder : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
