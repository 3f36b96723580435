/*
 * Reports Umeng share outcomes through the static ThirdPartyAuthPlugin.callbackContext: success
 * "0", error "1", cancel "2". The cancel and error codes are swapped compared with
 * ThirdPartyAuthListener, where cancel is "1".
 */
package unnamed;

import com.dravonex.kymh.plugin.thirdpartyauth.ThirdPartyAuthPlugin;
import com.umeng.socialize.SharePlatform;
import com.umeng.socialize.UMShareListener;

import org.apache.cordova.LOG;

/**
 * 说明：友盟分享监听类
 */
public class ThirdPartyShareListener implements UMShareListener {

    final ThirdPartyAuthPlugin plugin;

    public ThirdPartyShareListener(ThirdPartyAuthPlugin plugin) {
        this.plugin = plugin;
    }

	@Override
	public void onResult(SharePlatform platform) {
        ThirdPartyAuthPlugin.callbackContext.success("0");
    }

	@Override
	public void onError(SharePlatform platform, Throwable error) {
        ThirdPartyAuthPlugin.callbackContext.error("1");
    }

	@Override
	public void onStart(SharePlatform platform) {
        LOG.d("KYMH", "Umeng share start");
    }

	@Override
	public void onCancel(SharePlatform platform) {
        ThirdPartyAuthPlugin.callbackContext.error("2");
    }

}
