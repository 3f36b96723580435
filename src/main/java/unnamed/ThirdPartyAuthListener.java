/*
 * Forwards Umeng authorization callbacks to the static ThirdPartyAuthPlugin.callbackContext. That
 * context must be set before authorization starts, since every outcome except onStart uses it.
 * Cancel is reported as error "1" and failure as error "2". Completion sends success with a JSON
 * object built from the returned map, and start is only logged.
 */
package unnamed;

import com.dravonex.kymh.plugin.thirdpartyauth.ThirdPartyAuthPlugin;
import com.umeng.socialize.SharePlatform;
import com.umeng.socialize.UMAuthListener;

import java.util.Map;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyAuthListener implements UMAuthListener {

    final ThirdPartyAuthPlugin plugin;

    public ThirdPartyAuthListener(ThirdPartyAuthPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onCancel(SharePlatform platform, int action) {
        LOG.d("KYMH", "Authorize cancel");
        ThirdPartyAuthPlugin.callbackContext.error("1");
    }

    @Override
    public void onError(SharePlatform platform, int action, Throwable t) {
        LOG.d("KYMH", "Authorize onError" + t.getMessage());
        ThirdPartyAuthPlugin.callbackContext.error("2");
    }

    @Override
    public void onComplete(SharePlatform platform, int action, Map<String, String> data) {
    	JSONObject result = new JSONObject();
    	// An empty map sends an empty object; on a JSONException, the entries copied so far are
    	// still sent.
    	if (!data.isEmpty()) {
			try {
	    		for(String key: data.keySet()) {
	    			result.put(key, data.get(key));
	    		}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        LOG.d("KYMH", "Authorize onComplete" + result);
        ThirdPartyAuthPlugin.callbackContext.success(result);
    }

    @Override
    public void onStart(SharePlatform platform) {
        LOG.d("KYMH", "Authorize start");
    }

}
