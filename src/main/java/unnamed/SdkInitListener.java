/*
 * Handles the result of the EC SDK initialisation that ImDeviceManager.login starts. On success it
 * applies the manager's notification options and enables delivery of all offline messages. It then
 * installs the connect and chat-receive listeners and logs in with the manager's shared
 * parameters. On failure it answers the Cordova callback with code 0.
 */
package unnamed;

import android.util.Log;

import com.galralix.jlyy.plugin.imManager.IMKitLoginBean;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import org.apache.cordova.CallbackContext;

class SdkInitListener implements ECDevice.InitListener
{
  final ImDeviceManager manager;
  final IMKitLoginBean loginBean;
  final CallbackContext callbackContext;

  SdkInitListener(ImDeviceManager manager, IMKitLoginBean loginBean, CallbackContext callbackContext)
  {
    this.manager = manager;
    this.loginBean = loginBean;
    this.callbackContext = callbackContext;
  }

  /**
   * SDK初始化完成后注册监听并登录
   */
  @Override
  public void onInitialized()
  {
    Log.i("ECKitDevice", "ECSDK 准备就绪...");

    ECDevice.setNotifyOptions(this.manager.notifyOptions);
    ECDevice.setReceiveAllOfflineMsgEnabled(true);
    this.manager.registerConnectListener(this.loginBean, this.callbackContext);
    ChatMessageHelper.getInstance().initChatManager();
    ECDevice.setOnChatReceiveListener(ChatMessageHelper.getInstance());
    if (this.manager.initParams == null)
      this.manager.initParams = ECInitParams.createParams();
    // reset() discards values from any earlier session before fillLoginParams writes the new
    // account, so this path, unlike a direct login, starts from clean parameters.
    this.manager.initParams.reset();
    this.manager.fillLoginParams(this.loginBean, this.manager.initParams);
    ECDevice.login(this.manager.initParams);
  }

  @Override
  public void onError(Exception e)
  {
    CordovaUtil.callbackCode(0, this.callbackContext);
    Log.i("ECKitDevice", "SDK初始化失败！");
  }
}
