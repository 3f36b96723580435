/*
 * Receives connection-state callbacks from the SDK after a login started through ECKitManager and
 * reports each outcome twice: to JavaScript through ECKitManager.notifyConnectState, and as the
 * result of the CallbackContext that began the login. On success it also sends the user's nickname
 * to the server.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.PersonInfo;

import org.apache.cordova.CallbackContext;

class ECConnectListener implements ECDevice.OnECDeviceConnectListener {
    final ECKitManager parent;
    final CallbackContext context;
    final ImLoginParams params;

    ECConnectListener(ECKitManager parent, CallbackContext context, ImLoginParams params) {
        this.parent = parent;
        this.context = context;
        this.params = params;
    }

    @Override
    public void onConnect() {
    }

    @Override
    public void onDisconnect(ECError error) {
    }

    @Override
    public void onConnectState(ECDevice.ECConnectState state, ECError error) {
        // Only failure and success are handled; any other state reported here is ignored.
        if (ECDevice.ECConnectState.CONNECT_FAILED == state) {
            // Error 175004 only picks a different log message; both failure paths notify and reply
            // in the same way.
            if (error.errorCode == 175004) {
                Log.i("ECKitDevice", "账号异地登录！");
            } else {
                Log.i("ECKitDevice", "连接状态失败！");
            }
            ECKitManager.notifyConnectState(state.ordinal());
            // The failure reply is the SDK error code itself, sent as an integer.
            CordovaUtils.sendIntResult(error.errorCode, context);
        } else if (ECDevice.ECConnectState.CONNECT_SUCCESS == state) {
            // 已经登录成功
            CordovaUtils.sendKeepCallback(context);
            Log.i("ECKitDevice", "登录SDK成功！");
            // 设置用户信息
            PersonInfo info = new PersonInfo();
            // The nickname comes from ImLoginParams's userName field.
            info.setNickName(params.getUserName());
            ECDevice.setPersonInfo(info, new PersonInfoListener(this));
            ECKitManager.notifyConnectState(state.ordinal());
        }
    }
}
