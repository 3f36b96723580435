/*
 * Tests the BaiduLocation plugin on a set-up KYMH with Robolectric's location, geocoder and
 * permission shadows. getCurrentPosition first answers NO_RESULT with the callback kept. Once the
 * geocoder's reply is set and the main looper runs, a second answer carries the converted
 * coordinates, address and accuracy. startNavigation turns four coordinate arguments into a map
 * view intent, and a denied permission ends the location request with an error.
 */
package com.elvadex.plugin.baidumap;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dravonex.kymh.KYMH;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import unnamed.CallbackLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduLocationTest {
    /**
     * Application whose shadow holds the granted permissions and the location manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<KYMH> controller;
    private KYMH activity;
    private BaiduLocation plugin;

    @Before
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH");
        controller = Robolectric.buildActivity(KYMH.class, launch).setup();
        activity = controller.get();
        plugin = (BaiduLocation) KYMH.mWebView.getPluginManager().getPlugin("BaiduLocation");
        // Clears intents from launch so getNextStartedActivity returns the navigation intent.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void grant() {
        // The same three permissions the plugin requests when they are missing, as the count in
        // deniedPermissionAnswersError shows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void answersTheDevicesLocationInBd09WithAddress() throws Exception {
        grant();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(39.915);
        fix.setLongitude(116.404);
        fix.setAccuracy(30);
        fix.setTime(System.currentTimeMillis());
        // Seeds a last-known network fix that the converted answer is checked against.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        CallbackLog cb = new CallbackLog(KYMH.mWebView);
        plugin.execute("getCurrentPosition", new JSONArray(), cb);
        // The first answer keeps the callback open for the located result.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), cb.last().getStatus());
        assertTrue(cb.last().getKeepCallback());

        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "北京市东城区东长安街");
        // The geocoder is read from the plugin's location client by reflection; its reply is set
        // before the main looper is idled, and only after idling are the two answers present.
        Geocoder geocoder = ReflectionHelpers.getField(plugin.mLocationClient, "geocoder");
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two answers: the pending one and the located one.
        assertEquals(2, cb.results.size());
        assertEquals(PluginResult.Status.OK.ordinal(), cb.last().getStatus());
        JSONObject json = new JSONObject(cb.last().getMessage());
        // WGS-84 -> BD-09 moves Beijing about 0.007 north and 0.013 east
        assertEquals(39.915 + 0.0074, json.getDouble("latitude"), 0.002);
        assertEquals(116.404 + 0.0127, json.getDouble("longitude"), 0.002);
        assertEquals("北京市东城区东长安街", json.getString("addr"));
        // radius carries the fix's accuracy of 30.
        assertEquals(30, json.getDouble("radius"), 0.01);
    }

    @Test
    public void navigationStartsAMapIntentAndNeedsFourArgs() throws Exception {
        grant();
        CallbackLog cb = new CallbackLog(KYMH.mWebView);
        // Origin latitude and longitude, then destination latitude and longitude, appear in that
        // order in the map URL.
        plugin.execute("startNavigation", new JSONArray("[\"39.91\",\"116.40\",\"39.95\",\"116.45\"]"), cb);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString(), map.getDataString().contains("origin=39.91,116.40&destination=39.95,116.45"));
        assertEquals(PluginResult.Status.OK.ordinal(), cb.last().getStatus());

        cb = new CallbackLog(KYMH.mWebView);
        plugin.execute("startNavigation", new JSONArray("[\"39.91\",\"116.40\",\"39.95\"]"), cb);
        // Three arguments are one short, and the call answers a navigation error.
        assertEquals("ERROR:navigation failed", cb.answer());
    }

    @Test
    public void deniedPermissionAnswersError() throws Exception {
        CallbackLog cb = new CallbackLog(KYMH.mWebView);
        plugin.execute("getCurrentPosition", new JSONArray(), cb);
        // With no permissions granted the plugin requests them instead of locating.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(3, request.requestedPermissions.length);
        // One denied permission among the three is enough for the error answer.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("ERROR:permission denied", cb.answer());
    }
}
