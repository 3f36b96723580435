/*
 * Runnable that opens the Weibo share activity, passing the plugin's first three arguments as a
 * string array.
 */
package unnamed;

import android.content.Intent;

import com.galralix.jlyy.plugin.share.SharePlugin;
import com.galralix.jlyy.share.weibo.WbResActivity;

import org.apache.cordova.LOG;
import org.json.JSONException;

public class JlyyWeiboShareTask implements Runnable {
	final SharePlugin plugin;

	public JlyyWeiboShareTask(SharePlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void run() {
		Intent i = new Intent(plugin.cordova.getActivity(),WbResActivity.class);
		String[] shareArgs = new String[3];
		try {
			// If any argument is missing, the error callback fires and the activity is not started.
			shareArgs[0] = plugin.mArgs.getString(0);
			shareArgs[1] = plugin.mArgs.getString(1);
			shareArgs[2] = plugin.mArgs.getString(2);
		} catch (JSONException e) {
			SharePlugin.callbackContext.error("1");
			LOG.e("KYMH","Failed to share to WB");
			e.printStackTrace();
			return;
		}
		// The array always holds three entries here, since a failed read returns above. Starting
		// through the Cordova interface with request code 0 sends the result back to the plugin.
		i.putExtra("shareArgs", shareArgs);
		/*
		 * call the Activity(WbResActivity)
		 * 由于要获取分享的消息，不能用普通的startActivity
		 */
		plugin.cordova.startActivityForResult(plugin, i, 0);
	}

}
