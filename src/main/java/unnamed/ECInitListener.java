/*
 * Continues a first-time login once ECDevice.initial finishes. It applies ECKitManager's
 * notification options, accepts offline messages, registers the connect listener and chat
 * receiver, then fills the shared initParams and calls login. The connect listener is registered
 * before login so that the login outcome reaches this call's CallbackContext.
 */
package unnamed;

import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.apache.cordova.CallbackContext;

class ECInitListener implements ECDevice.InitListener {
    final ECKitManager parent;
    final ImLoginParams params;
    final CallbackContext context;

    ECInitListener(ECKitManager parent, ImLoginParams params, CallbackContext context) {
        this.parent = parent;
        this.params = params;
        this.context = context;
    }

    @Override
    public void onInitialized() {
        Log.i("ECKitDevice", "ECSDK 准备就绪...");
        // SDK初始化成功，设置login的相关参数

        // 设置通知提醒选项
        ECDevice.setNotifyOptions(parent.notifyOptions);
        // 接收登录前的所有离线消息
        ECDevice.setReceiveAllOfflineMsgEnabled(true);
        // 设置SDK登录状态监听器
        parent.setConnectListener(params, context);
        // 初始化聊天模块
        IMChattingHelper.getInstance().initChatManager();
        ECDevice.setOnChatReceiveListener(IMChattingHelper.getInstance());
        if (parent.initParams == null) {
            parent.initParams = ECInitParams.createParams();
        }

        // init appKey and account and pwd
        parent.initParams.reset();
        // fillLoginParams skips an empty password, so the object is reset before it is refilled.
        parent.fillLoginParams(params, parent.initParams);
        // 登录交互
        ECDevice.login(parent.initParams);
    }

    @Override
    public void onError(Exception exception) {
        // When initialization fails the caller gets 0 and no login is attempted.
        CordovaUtils.sendIntResult(0, context);
        Log.i("ECKitDevice", "SDK初始化失败！");
    }
}
