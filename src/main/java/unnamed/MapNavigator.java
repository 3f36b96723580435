/*
 * Builds one driving-route query and hands it to an Intent. The Intent targets the Baidu Map app
 * when its package is present and the web page otherwise, and the Cordova callback reports whether
 * an activity could be started.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.apache.cordova.CallbackContext;

import java.util.Map;

/**
 * Driving directions from the current position to the hospital (bd09ll coordinates): in the Baidu
 * Map app when it is installed, otherwise on the web direction page in a browser.
 */
public class MapNavigator {

    static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public MapNavigator() {
    }

    public void navigate(Activity activity, CallbackContext cb, Map<String, String> d) {
        // Map values are inserted without URL encoding, and a missing key becomes the text "null";
        // current_lat 39.9 and current_lng 116.4 give origin=39.9,116.4.
        String query = "origin=" + d.get("current_lat") + "," + d.get("current_lng")
                + "&destination=" + d.get("hospital_lat") + "," + d.get("hospital_lng")
                + "&coord_type=bd09ll&mode=driving&src=" + activity.getPackageName();
        Intent intent;
        if (isInstalled(activity, BAIDU_MAP_PACKAGE)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?" + query));
            // Restricting the package keeps any other app from handling the baidumap: URI.
            intent.setPackage(BAIDU_MAP_PACKAGE);
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.map.baidu.com/direction?" + query + "&output=html"));
        }
        try {
            activity.startActivity(intent);
            // Success only means an activity was launched, not that a route was found.
            cb.success();
        } catch (ActivityNotFoundException e) {
            // Reached when no map app or browser accepts the intent; other exceptions go to the
            // caller.
            cb.error("navigation failed");
        }
    }

    private static boolean isInstalled(Activity activity, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package; flags 0 asks for
            // no extra data.
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
