/*
 * Receives connection-state events from the ECDevice SDK after a login attempt and reports the
 * outcome to the Cordova callback held here. On failure it notifies ImDeviceManager of the state
 * and sends the SDK error code. On success it replies first, then sets the login bean's user name
 * as the SDK nickname and notifies ImDeviceManager.
 */
package unnamed;

import android.util.Log;

import com.galralix.jlyy.plugin.imManager.IMKitLoginBean;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.PersonInfo;

import org.apache.cordova.CallbackContext;

class DeviceConnectListener implements ECDevice.OnECDeviceConnectListener {

    final CallbackContext callback;

    final ImDeviceManager owner;

    final IMKitLoginBean loginBean;

    DeviceConnectListener(ImDeviceManager imdevicemanager, CallbackContext callbackcontext, IMKitLoginBean imkitloginbean) {
        owner = imdevicemanager;
        callback = callbackcontext;
        loginBean = imkitloginbean;
    }

    public void onConnect() {
    }

    public void onDisconnect(ECError ecerror) {
    }

    public void onConnectState(ECDevice.ECConnectState ecconnectstate, ECError ecerror) {

        if (ECDevice.ECConnectState.CONNECT_FAILED == ecconnectstate) {
            // Error 175004 only changes the log text; both failure cases notify and reply the same
            // way.
            if (ecerror.errorCode == 175004) {
                Log.i("ECKitDevice", "账号异地登录！");
            } else {
                Log.i("ECKitDevice", "连接状态失败！");
            }
            // The state goes out as its enum ordinal, so receivers depend on ECConnectState's
            // declaration order.
            ImDeviceManager.notifyConnectState(ecconnectstate.ordinal());
            CordovaUtil.sendError(ecerror.errorCode, callback);
        } else if ((ECDevice.ECConnectState.CONNECT_SUCCESS) == ecconnectstate) {
            CordovaUtil.sendSuccess(callback);

            Log.i("ECKitDevice", "登录SDK成功！");

            PersonInfo personinfo = new PersonInfo();
            personinfo.setNickName(loginBean.getUser_name());
            ECDevice.setPersonInfo(personinfo, new PersonInfoSetListener(this));
            ImDeviceManager.notifyConnectState(ecconnectstate.ordinal());
        }
    }
}
