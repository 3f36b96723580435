package unnamed;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elvadex.plugin.baidumap.BaiduLocation;

import org.apache.cordova.LOG;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers one location request: the fix as JSON to BaiduLocation.cbCtx (a final result, closing the
 * callback kept open by getCurrentPosition), then stops the client so the next start() locates again.
 */
public class BaiduLocationListener implements BDLocationListener {

    final BaiduLocation plugin;

    public BaiduLocationListener(BaiduLocation plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        JSONObject json = new JSONObject();
        try {
            // locType is sent on both paths; the coordinates, radius, time and address only with a
            // fix.
            json.put("locType", location.getLocType());
            if (location.hasFix()) {
                json.put("latitude", location.getLatitude());
                json.put("longitude", location.getLongitude());
                json.put("radius", location.getRadius());
                json.put("time", location.getTime());
                json.put("addr", location.getAddrStr());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged; whatever was put so far is still sent below.
            LOG.e(BaiduLocation.LOG_TAG, "location to JSON failed", e);
        }
        if (location.hasFix()) {
            BaiduLocation.cbCtx.success(json);
        } else {
            // Without a fix the JSON, holding only locType, goes to the error callback.
            BaiduLocation.cbCtx.error(json);
        }
        plugin.mLocationClient.stop();
    }
}
