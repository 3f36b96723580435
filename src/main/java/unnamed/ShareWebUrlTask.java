/*
 * Runnable that stores a URL and its arguments so plugin.shareWebUrl can be called later, on
 * whatever thread runs it.
 */
package unnamed;

import com.dravonex.kymh.plugin.thirdpartyauth.ThirdPartyAuthPlugin;

import org.json.JSONArray;

public class ShareWebUrlTask implements Runnable {

	final ThirdPartyAuthPlugin plugin;
	final String url;
	final JSONArray args;

    public ShareWebUrlTask(ThirdPartyAuthPlugin plugin, String url, JSONArray args) {
		this.plugin = plugin;
		this.url = url;
		this.args = args;

    }

    @Override
    public void run() {
    	plugin.shareWebUrl(url, args);
    }
}
