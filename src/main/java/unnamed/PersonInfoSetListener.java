/*
 * Receives the result of setting the user's nickname after login and only logs it; no reply goes
 * to JS, and the DeviceConnectListener it keeps is never read.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECError;

class PersonInfoSetListener implements ECChatManager.OnSetPersonInfoListener {

    final DeviceConnectListener parent;

    PersonInfoSetListener(DeviceConnectListener devicelistener) {
        parent = devicelistener;
    }

    public void onSetPersonInfoComplete(ECError ecerror, int i) {
        if (200 == ecerror.errorCode) {
            Log.i("ECKitDevice", "设置用户信息成功~");
        } else {
            Log.i("ECKitDevice", "设置用户信息错误" + ecerror.errorCode);
        }
    }
}
