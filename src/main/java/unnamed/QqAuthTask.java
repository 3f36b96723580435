/*
 * Runnable that asks Umeng's UMShareAPI for QQ user info from the plugin's activity, with the
 * outcome delivered to the plugin's umAuthListener.
 */
package unnamed;

import com.dravonex.kymh.plugin.thirdpartyauth.ThirdPartyAuthPlugin;
import com.umeng.socialize.SharePlatform;
import com.umeng.socialize.UMShareAPI;

/**
 * 说明：QQ授权线程
 */
public class QqAuthTask implements Runnable {

    final ThirdPartyAuthPlugin plugin;

    public QqAuthTask(ThirdPartyAuthPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        UMShareAPI.get(plugin.context).getPlatformInfo(plugin.cordova.getActivity(), SharePlatform.QQ, plugin.umAuthListener);
    }
}
