/*
 * Serves getCurrentPosition and startNavigation, each gated by a runtime check for phone-state,
 * coarse-location and storage permissions. Missing permissions park the request under its code,
 * and onRequestPermissionResult resumes the matching action once everything is granted. The latest
 * callback and arguments are kept in fields for these deferred steps.
 */
package com.elvadex.plugin.baidumap;

import android.content.pm.PackageManager;
import android.os.Build;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

import unnamed.BaiduLocationListener;
import unnamed.MapNavigator;

public class BaiduLocation extends CordovaPlugin {
	public static final String LOG_TAG = BaiduLocation.class.getSimpleName();
	private static final int REQ_LOCATION_PERMISSION = 100;
	private static final int REQ_NAV_PERMISSION = 101;
	/**
	 * Static, so it is shared across instances and overwritten by each execute; deferred replies
	 * go to whichever call came last.
	 */
	public static CallbackContext cbCtx = null;
	private JSONArray mArgs;
	private static final String[] permissions = {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.ACCESS_COARSE_LOCATION,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
	public LocationClient mLocationClient = null;
	private Map<String, String> coordinates = new HashMap<String, String>();

	public BDLocationListener locationListener = new BaiduLocationListener(this);

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		LOG.d(LOG_TAG, "BaiduLocation#execute");
		cbCtx = callbackContext;
		mArgs = args;

		boolean result;

		if ("getCurrentPosition".equalsIgnoreCase(action)) {
			result = true;
			// An empty result with keepCallback holds the JavaScript callback open so a location
			// can be delivered later.
			PluginResult pluginResult = new PluginResult(
					PluginResult.Status.NO_RESULT);
			pluginResult.setKeepCallback(true);
			cbCtx.sendPluginResult(pluginResult);
			if (checkPermission(REQ_LOCATION_PERMISSION))
				getCurrentPosition();
		} else if ("startNavigation".equalsIgnoreCase(action)) {
			if (checkPermission(REQ_NAV_PERMISSION))
				mapNavigation();
			// Returns true even while navigation waits on a permission prompt; the outcome arrives
			// through cbCtx.
			result = true;
		} else
			result = false;

		return result;
	}

	private boolean checkPermission(int code) {
		int count = 0;
		// Below Android 6.0 permissions are granted at install time, so the check passes without
		// asking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < permissions.length; i++) {
				if (!PermissionHelper.hasPermission(this, permissions[i])) {
					list.add(permissions[i]);
				}
			}
			count = list.size();
			if (count > 0) {
				String[] requestPermissions = new String[count];
				for (int i = 0; i < count; i++) {
					requestPermissions[i] = list.get(i);
				}
				PermissionHelper.requestPermissions(this, code,
						requestPermissions);
				// Only missing permissions are requested; if coarse location alone is missing, a
				// one-element array goes out with the caller's code and false tells execute to
				// wait.
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions,
			int[] grantResults) throws JSONException {
		// One denied entry fails the whole request and neither action runs; an empty grantResults
		// array counts as all granted.
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				cbCtx.error("permission denied");
				return;
			}
		}
		if (REQ_LOCATION_PERMISSION == requestCode) {
			getCurrentPosition();
		}
		if (REQ_NAV_PERMISSION == requestCode) {
			mapNavigation();
		}
	}

	private void getCurrentPosition() {
		// The client is created, given the listener and configured only on the first request;
		// later calls just start it again.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(webView.getContext());
			mLocationClient.registerLocationListener(locationListener);
			initLocation();
		}
		mLocationClient.start();
	}

	private void mapNavigation() {
		try {
			// Arguments 0 to 3 must all be present; a shorter array makes getString throw and the
			// caller receives the navigation failure error.
			coordinates.put("current_lat", mArgs.getString(0));
			coordinates.put("current_lng", mArgs.getString(1));
			coordinates.put("hospital_lat", mArgs.getString(2));
			coordinates.put("hospital_lng", mArgs.getString(3));
			new MapNavigator().navigate(cordova.getActivity(), cbCtx,
					coordinates);
		} catch (JSONException e) {
			cbCtx.error("navigation failed");
		}
	}

	/**
	 * 百度定位
	 *
	 * 设置定位参数：定位模式、返回坐标类型、是否打开GPS、是否需要地址信息
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度，默认值gcj02
		option.setOpenGps(true); // 可选，默认false,设置是否使用gps
		option.setLocationNotify(false); // 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedAddress(true); // 可选， 设置是否需要地址信息
		mLocationClient.setLocOption(option);
	}
}
