package com.dravonex.kymh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.umeng.analytics.AnalyticsConfig;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.FileUtils;
import unnamed.TestServer;
import unnamed.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KymhShellTest {
    static final String VERSION = "VersionManagerActionC.jspx";
    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private ActivityController<KYMH> controller;

    /** Version answer as the server sends it: shell state, APK url, JS state, zip url, JS version. */
    static String version(int shell, String apk, int js, String zip, int jsVersion) {
        return "{\"ready\":true,\"adInfo\":{\"adId\":" + shell + ",\"text\":\"" + apk + "\",\"imgUrl\":\"2.4.0\","
                + "\"linkUrl\":\"bug fixes\",\"duration\":" + js + ",\"title\":\"" + zip + "\",\"type\":" + jsVersion + "}}";
    }

    static byte[] zip(String name, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes("UTF-8"));
        zip.close();
        return bytes.toByteArray();
    }

    static byte[] png() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /** Collects what a plugin answers. */
    static class Result extends CallbackContext {
        PluginResult result;

        Result() {
            super("test", KYMH.mWebView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            result = pluginResult;
        }
    }

    static Result exec(String feature, String action, JSONArray args) throws Exception {
        Result result = new Result();
        assertTrue(KYMH.mWebView.getPluginManager().getPlugin(feature).execute(action, args, result));
        return result;
    }

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    private KYMH start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH");
        controller = Robolectric.buildActivity(KYMH.class, launch).setup();
        return controller.get();
    }

    private String lastUrl() {
        return shadowOf((WebView) KYMH.mWebView.getView()).getLastLoadedUrl();
    }

    @Test
    public void startLoadsMainPageCopiesAssetsAndWritesPrefs() throws Exception {
        start();
        assertEquals("file:///android_asset/www/main.html", lastUrl());
        Wait.drainExecutor();
        assertTrue(new File(app.getFilesDir(), "www/main.html").isFile());
        assertTrue(new File(app.getFilesDir(), "www/index.html").isFile());
        SharedPreferences prefs = app.getSharedPreferences("KYMH", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getInt(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode), 0));
        assertEquals(app.getResources().getInteger(R.integer.default_js_version), prefs.getInt("keyJSVersion", -1));
        assertTrue(prefs.getBoolean("keyFirstLaunchApp", false));
        assertEquals("kymh_official", AnalyticsConfig.getChannel());
    }

    @Test
    public void startupAdShowsCountsDownAndGoes() throws Exception {
        server.route("queryAdValue", "{\"id\":1,\"path\":\"" + TestServer.BASE + "ad/start.png\",\"size\":2,\"md5\":\"http://example.com/\"}")
                .route("ad/start.png", png()).route("monitorRecords", "ok");
        KYMH activity = start();
        Wait.until(() -> KYMH.adDialog != null);
        assertTrue(new File(app.getFilesDir(), "ad/start.png").isFile());
        exec("SplashScreen", "hide", new JSONArray());
        assertTrue(KYMH.adDialog.isShowing());
        Wait.until(() -> server.count("showStartupAd") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.startupAdPage.getSkipButton().getText().toString().startsWith("跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(KYMH.adDialog);
    }

    @Test
    public void skipButtonClosesStartupAd() throws Exception {
        server.route("queryAdValue", "{\"id\":1,\"path\":\"" + TestServer.BASE + "ad/skip.png\",\"size\":5}")
                .route("ad/skip.png", png()).route("monitorRecords", "ok");
        KYMH activity = start();
        Wait.until(() -> KYMH.adDialog != null);
        exec("SplashScreen", "hide", new JSONArray());
        activity.startupAdPage.getSkipButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(KYMH.adDialog);
        Wait.until(() -> server.count("clickCloseBtn") == 1);
    }

    @Test
    public void acceptedUpdateDownloadsAndInstallsApk() throws Exception {
        server.route(VERSION, version(1, TestServer.BASE + "new.apk", 0, "", 0)).route("new.apk", "apk-bytes");
        KYMH activity = start();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.4.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(activity::isFinishing);
        assertTrue(new File(FileUtils.DOWNLOAD_DIR, "app_update.apk").isFile());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/app_update.apk"));
    }

    @Test
    public void forcedUpdateExitFinishes() throws Exception {
        server.route(VERSION, version(2, TestServer.BASE + "new.apk", 0, "", 0));
        KYMH activity = start();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsBundleIsDownloadedUnzippedAndLoaded() throws Exception {
        server.route(VERSION, version(0, "", 1, TestServer.BASE + "bundle.zip", 7))
                .route("bundle.zip", zip("www/index.html", "<p>v7</p>"));
        start();
        exec("SplashScreen", "hide", new JSONArray());
        SharedPreferences prefs = app.getSharedPreferences("KYMH", Context.MODE_PRIVATE);
        Wait.until(() -> prefs.getInt("keyJSVersion", 0) == 7);
        assertEquals("file://" + app.getFilesDir() + "/www/index.html", lastUrl());
        assertFalse(new File(app.getFilesDir(), "assets.zip").exists());
        assertTrue(prefs.getBoolean("keyJSUpdateState", false));
    }

    @Test
    public void badJsBundleShowsFailureToast() throws Exception {
        server.route(VERSION, version(0, "", 1, TestServer.BASE + "bad.zip", 7)).route("bad.zip", "not a zip");
        start();
        Wait.drainExecutor();
        Wait.until(() -> app.getString(R.string.js_update_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionCheckSendsUserIdAndFlagAnswers() throws Exception {
        server.route(VERSION, version(1, "", 0, "", 0));
        start();
        Wait.until(() -> ShadowDialog.getShownDialogs().size() == 1);
        exec("VersionCheck", "versionCheck", new JSONArray().put("u42"));
        Wait.until(() -> server.count("userId=u42") == 1 && ShadowDialog.getShownDialogs().size() == 2);
        assertEquals("u42", com.galralix.jlyy.KYMH.loginUserId);
        Result flag = exec("VersionCheck", "newVersionFlag", new JSONArray());
        Wait.until(() -> flag.result != null);
        assertEquals("1", flag.result.getMessage());
        server.route(VERSION, version(0, "", 0, "", 0));
        Result none = exec("VersionCheck", "newVersionFlag", new JSONArray());
        Wait.until(() -> none.result != null);
        assertEquals("0", none.result.getMessage());
    }

    @Test
    @Config(instrumentedPackages = "com.dravonex.kymh")
    public void homeKeyAndNetworkRecheckAfterThirtySeconds() throws Exception {
        server.route(VERSION, version(0, "", 0, "", 0));
        start();
        Wait.until(() -> server.count(VERSION) == 1);
        pressHomeAndReturn();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(1, server.count(VERSION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> server.count(VERSION) == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        pressHomeAndReturn();
        Wait.until(() -> server.count(VERSION) == 3);
    }

    private void pressHomeAndReturn() {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume();
    }

    @Test
    public void umengChannelAnswersManifestChannel() throws Exception {
        start();
        assertEquals("kymh_official", exec("UMengChannel", "getUMengChannel", new JSONArray()).result.getStrMessage());
    }
}
