/*
 * Runnable that asks Umeng's UMShareAPI for WeChat (WEIXIN) user info from the plugin's activity,
 * with the outcome delivered to the plugin's umAuthListener.
 */
package unnamed;

import com.dravonex.kymh.plugin.thirdpartyauth.ThirdPartyAuthPlugin;
import com.umeng.socialize.SharePlatform;
import com.umeng.socialize.UMShareAPI;

/**
 * 说明：微信授权线程
 */
public class WeixinAuthTask implements Runnable {

    final ThirdPartyAuthPlugin plugin;

    public WeixinAuthTask(ThirdPartyAuthPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        UMShareAPI.get(plugin.context).getPlatformInfo(plugin.cordova.getActivity(), SharePlatform.WEIXIN, plugin.umAuthListener);
    }
}
