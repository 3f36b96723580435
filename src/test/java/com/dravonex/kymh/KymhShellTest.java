/*
 * Robolectric tests that start the KYMH activity against a local TestServer and check its startup
 * behaviour: the asset copy and preferences, the startup ad, shell and JS bundle updates,
 * version-check timing, SMS code forwarding and the channel plugin. Each test registers server
 * routes before start(), since the activity contacts the server while starting. The tests then
 * wait on server request counts, dialogs, preferences or the last URL loaded in the web view.
 * Plugins are driven through exec, which calls the Cordova plugins the same way the page would.
 */
package com.dravonex.kymh;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;

import com.umeng.analytics.AnalyticsConfig;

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

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import unnamed.CallbackLog;
import unnamed.FileUtils;
import unnamed.TestServer;
import unnamed.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the activity and its looper on the JVM; the tests advance the main looper by
 * hand with idle and idleFor.
 */
@RunWith(RobolectricTestRunner.class)
public class KymhShellTest {
    /**
     * Path fragment of the version-check request, used both as a route and as the key for counting
     * requests.
     */
    static final String VERSION = "VersionManagerActionC.jspx";
    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    private ActivityController<KYMH> controller;

    /**
     * Looks the plugin up by feature name in the web view's plugin manager, asserts that it
     * accepted the action, and returns the log that records its callbacks.
     */
    static CallbackLog exec(String feature, String action, JSONArray args) throws Exception {
        CallbackLog result = new CallbackLog(KYMH.mWebView);
        assertTrue(KYMH.mWebView.getPluginManager().getPlugin(feature).execute(action, args, result));
        return result;
    }

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps routes and request counts from leaking between tests.
        server = new TestServer();
    }

    @After
    public void tearDown() {
        // Skipped when no activity was started or when it has already been destroyed.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    private KYMH start() {
        // The launcher intent uses the jlyy package with the kymh activity class name.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH");
        // setup drives the activity through create, start, resume and visible, so the startup
        // requests are already under way.
        controller = Robolectric.buildActivity(KYMH.class, launch).setup();
        return controller.get();
    }

    private String lastUrl() {
        // Reads the underlying WebView's last URL, which includes javascript: calls made through
        // loadUrl.
        return shadowOf((WebView) KYMH.mWebView.getView()).getLastLoadedUrl();
    }

    @Test
    public void startLoadsMainPageCopiesAssetsAndWritesPrefs() throws Exception {
        start();
        assertEquals("file:///android_asset/www/main.html", lastUrl());
        // The asset copy runs on an executor; draining it lets the copied files and the
        // preferences be checked.
        Wait.drainExecutor();
        assertTrue(new File(app.getFilesDir(), "www/main.html").isFile());
        assertTrue(new File(app.getFilesDir(), "www/index.html").isFile());
        SharedPreferences prefs = app.getSharedPreferences("KYMH", Context.MODE_PRIVATE);
        // The current versionCode is stored as a key, with value 1 after the first start.
        assertEquals(1, prefs.getInt(String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode), 0));
        assertEquals(app.getResources().getInteger(R.integer.default_js_version), prefs.getInt("keyJSVersion", -1));
        assertTrue(prefs.getBoolean("keyFirstLaunchApp", false));
        // Umeng analytics has been given the kymh_official channel.
        assertEquals("kymh_official", AnalyticsConfig.getChannel());
    }

    @Test
    public void startupAdShowsCountsDownAndGoes() throws Exception {
        // The ad reply points at an image on the server with size 2; the two idleFor calls below
        // show the dialog is gone three seconds after it is shown.
        server.route("queryAdValue", "{\"id\":1,\"path\":\"" + TestServer.BASE + "ad/start.png\",\"size\":2,\"md5\":\"http://example.com/\"}")
                .route("ad/start.png", TestServer.png()).route("monitorRecords", "ok");
        KYMH activity = start();
        // The dialog object exists once the ad image has been saved; it is not shown yet.
        Wait.until(() -> KYMH.adDialog != null);
        assertTrue(new File(app.getFilesDir(), "ad/start.png").isFile());
        exec("SplashScreen", "hide", new JSONArray());
        // After the splash screen is hidden, the dialog must be showing.
        assertTrue(KYMH.adDialog.isShowing());
        // The show is reported to the server as a showStartupAd request.
        Wait.until(() -> server.count("showStartupAd") == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The skip button label starts with 跳过 while the countdown runs.
        assertTrue(activity.startupAdPage.getSkipButton().getText().toString().startsWith("跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(KYMH.adDialog);
    }

    @Test
    public void skipButtonClosesStartupAd() throws Exception {
        // Size 5 keeps the countdown running past this test's checks, so only the skip click
        // closes the dialog here.
        server.route("queryAdValue", "{\"id\":1,\"path\":\"" + TestServer.BASE + "ad/skip.png\",\"size\":5}")
                .route("ad/skip.png", TestServer.png()).route("monitorRecords", "ok");
        KYMH activity = start();
        Wait.until(() -> KYMH.adDialog != null);
        exec("SplashScreen", "hide", new JSONArray());
        activity.startupAdPage.getSkipButton().performClick();
        // Idling runs the dismissal that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(KYMH.adDialog);
        // The click is reported as a clickCloseBtn request.
        Wait.until(() -> server.count("clickCloseBtn") == 1);
    }

    @Test
    public void acceptedUpdateDownloadsAndInstallsApk() throws Exception {
        // A version reply offering a shell update with an APK link; the server returns the text
        // apk-bytes for that link.
        server.route(VERSION, TestServer.version(1, TestServer.BASE + "new.apk", 0, "", 0)).route("new.apk", "apk-bytes");
        KYMH activity = start();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The update dialog shows the offered version text.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.4.0"));
        // Accepting downloads the APK, and then the activity finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(activity::isFinishing);
        // The APK is stored as app_update.apk in the external download folder.
        assertTrue(new File(FileUtils.DOWNLOAD_DIR, "app_update.apk").isFile());
        // The next started activity is the package installer intent for that file.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/app_update.apk"));
    }

    @Test
    public void forcedUpdateExitFinishes() throws Exception {
        // With 2 in the first argument instead of 1, the negative button of the update dialog
        // exits the app.
        server.route(VERSION, TestServer.version(2, TestServer.BASE + "new.apk", 0, "", 0));
        KYMH activity = start();
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsBundleIsDownloadedUnzippedAndLoaded() throws Exception {
        // A reply offering only a JS bundle, version 7, whose zip holds a replacement
        // www/index.html.
        server.route(VERSION, TestServer.version(0, "", 1, TestServer.BASE + "bundle.zip", 7))
                .route("bundle.zip", TestServer.zip("www/index.html", "<p>v7</p>"));
        start();
        exec("SplashScreen", "hide", new JSONArray());
        SharedPreferences prefs = app.getSharedPreferences("KYMH", Context.MODE_PRIVATE);
        // The new JS version is saved once the bundle has been unzipped and applied.
        Wait.until(() -> prefs.getInt("keyJSVersion", 0) == 7);
        // The web view now loads the unzipped page from internal storage rather than from the
        // asset folder.
        assertEquals("file://" + app.getFilesDir() + "/www/index.html", lastUrl());
        // The downloaded zip is removed after extraction.
        assertFalse(new File(app.getFilesDir(), "assets.zip").exists());
        assertTrue(prefs.getBoolean("keyJSUpdateState", false));
    }

    @Test
    public void badJsBundleShowsFailureToast() throws Exception {
        // The bundle URL serves plain text, so unzipping must fail.
        server.route(VERSION, TestServer.version(0, "", 1, TestServer.BASE + "bad.zip", 7)).route("bad.zip", "not a zip");
        start();
        Wait.drainExecutor();
        // The failure shows up as the js_update_failed toast.
        Wait.until(() -> app.getString(R.string.js_update_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void versionCheckSendsUserIdAndFlagAnswers() throws Exception {
        server.route(VERSION, TestServer.version(1, "", 0, "", 0));
        start();
        // The startup check shows one dialog for the offered shell update.
        Wait.until(() -> ShadowDialog.getShownDialogs().size() == 1);
        exec("VersionCheck", "versionCheck", new JSONArray().put("u42"));
        // The plugin's check sends the user id as a query parameter and opens a second dialog.
        Wait.until(() -> server.count("userId=u42") == 1 && ShadowDialog.getShownDialogs().size() == 2);
        // The user id is stored on the jlyy KYMH class.
        assertEquals("u42", com.galralix.jlyy.KYMH.loginUserId);
        CallbackLog flag = exec("VersionCheck", "newVersionFlag", new JSONArray());
        Wait.until(() -> flag.last() != null);
        // newVersionFlag answers 1 while an update is offered, and 0 once the reply offers none.
        assertEquals("1", flag.last().getMessage());
        server.route(VERSION, TestServer.version(0, "", 0, "", 0));
        CallbackLog none = exec("VersionCheck", "newVersionFlag", new JSONArray());
        Wait.until(() -> none.last() != null);
        assertEquals("0", none.last().getMessage());
    }

    @Test
    @Config(instrumentedPackages = "com.dravonex.kymh")
    public void homeKeyAndNetworkRecheckAfterThirtySeconds() throws Exception {
        server.route(VERSION, TestServer.version(0, "", 0, "", 0));
        start();
        // The startup check is request 1.
        Wait.until(() -> server.count(VERSION) == 1);
        // A home-key press and return, then a connectivity change, both within 30 seconds, must
        // not trigger another check.
        pressHomeAndReturn();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Sleeping gives a background request time to arrive, so an extra check would show up in
        // the count.
        Thread.sleep(300);
        assertEquals(1, server.count(VERSION));
        // Past 30 seconds, a connectivity change triggers check 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> server.count(VERSION) == 2);
        // Another 31 seconds later, returning from home triggers check 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        pressHomeAndReturn();
        Wait.until(() -> server.count(VERSION) == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // a flag check answered with a shell update ends the check too
        server.route(VERSION, TestServer.version(1, "", 0, "", 0));
        // The flag request itself is check 4.
        CallbackLog flag = exec("VersionCheck", "newVersionFlag", new JSONArray());
        Wait.until(() -> flag.last() != null);
        // After the 30-second gap, a connectivity change brings check 5, which receives this
        // reply.
        server.route(VERSION, "{\"ready\":false}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Wait.until(() -> server.count(VERSION) == 5);
        // and so does a reply that is not ready
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // One more gap and connectivity change bring check 6.
        Wait.until(() -> server.count(VERSION) == 6);
    }

    private void pressHomeAndReturn() {
        // A close-system-dialogs broadcast with reason homekey is what Android sends when the home
        // key is pressed.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        // Pause followed by resume mimics leaving the app and returning to it.
        controller.pause().resume();
    }

    @Test
    public void smsVerificationCodeReachesPage() throws Exception {
        start();
        // SMS-DELIVER from 10086, UCS2 text, then the text's UTF-16 bytes
        byte[] head = {0, 4, 5, (byte) 0x81, 0x01, (byte) 0x80, (byte) 0xF6, 0, 8, 0x62, 0x21, 0x21, 0, 0, 0, 0x23};
        byte[] text = "您的验证码是482913".getBytes("UTF-16BE");
        // The PDU is the head, one length byte, then the text: 12 UTF-16 characters make 24 bytes,
        // so the PDU is 41 bytes in all.
        byte[] pdu = Arrays.copyOf(head, head.length + 1 + text.length);
        pdu[head.length] = (byte) text.length;
        System.arraycopy(text, 0, pdu, head.length + 1, text.length);
        // Delivered as the pdus extra of an SMS_RECEIVED broadcast.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the six digits are forwarded to the page's onMsgReceive, as the code field.
        assertEquals("javascript:jsInterface.onMsgReceive({\"code\":\"482913\"})", lastUrl());
    }

    @Test
    public void umengChannelAnswersManifestChannel() throws Exception {
        start();
        // The UMengChannel plugin answers with the same channel that the analytics setup received.
        assertEquals("kymh_official", exec("UMengChannel", "getUMengChannel", new JSONArray()).last().getStrMessage());
    }
}
