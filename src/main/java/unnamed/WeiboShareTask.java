/*
 * Runnable that opens WbResActivity with the first three entries of args as a string array extra
 * named "shareArgs". It starts the activity for a result with request code 0, and because the
 * plugin is passed to startActivityForResult, Cordova routes the result back to it.
 */
package unnamed;

import android.content.Intent;

import com.dravonex.kymh.plugin.share.SharePlugin;
import com.dravonex.kymh.share.weibo.WbResActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 说明：微博分享线程
 */
public class WeiboShareTask implements Runnable {

	final SharePlugin plugin;
	final JSONArray args;
	final CallbackContext callbackContext;

    public WeiboShareTask(SharePlugin sharePlugin, JSONArray args, CallbackContext callbackContext) {
		this.plugin = sharePlugin;
		this.args = args;
		this.callbackContext = callbackContext;
    }

    @Override
    public void run() {
    	Intent i = new Intent(plugin.cordova.getActivity(), WbResActivity.class);
		String[] shareArgs = new String[3];
		// If any of the first three entries is missing or unreadable, error "1" is sent and no
		// activity is started.
		try {
			shareArgs[0] = args.getString(0);
			shareArgs[1] = args.getString(1);
			shareArgs[2] = args.getString(2);
		} catch (JSONException e) {
			callbackContext.error("1");
			LOG.e("KYMH", "Failed to share to WB");
			e.printStackTrace();
			return;
		}
		i.putExtra("shareArgs", shareArgs);
		plugin.cordova.startActivityForResult(plugin, i, 0);
    }
}
