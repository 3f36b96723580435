/*
 * Drives the KYMH activity under Robolectric against a local TestServer whose routes answer the
 * app's remote requests, covering the startup ad, app updates, JS bundle updates and the home-key
 * recheck. Each test sets its routes first, then start() builds and resumes the activity, and
 * Wait.until polls for background work before the test asserts on server hit counts, files, prefs
 * or the WebView's last URL. exec reaches plugins through the static KYMH.mWebView, so it works
 * only after start(). tearDown ends any activity still alive and stops the server.
 */
package com.galralix.jlyy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.CallbackLog;
import unnamed.FileUtils;
import unnamed.TestServer;
import unnamed.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JlyyShellTest {
    /**
     * Path routed on the server for the version check; requests to it are counted and inspected
     * through server.count and server.last.
     */
    static final String VERSION = "VersionPersonalityManagerActionC.jspx";
    private final Context app = RuntimeEnvironment.getApplication();
    private TestServer server;
    /**
     * Reassigned by every start(), so tearDown only sees the latest activity.
     */
    private ActivityController<KYMH> controller;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        // Only an activity not yet destroyed goes through pause, stop and destroy; the server is
        // stopped in every case.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        server.stop();
    }

    private KYMH start() {
        // Uses JlyyStartTest's launcher intent, so the activity starts as it would from the home
        // screen; setup() runs create, start and resume.
        controller = Robolectric.buildActivity(KYMH.class, JlyyStartTest.launcher()).setup();
        return controller.get();
    }

    private static CallbackLog exec(String feature, String action, JSONArray args) throws Exception {
        // The CallbackLog keeps every result; the assert requires the plugin to accept the action,
        // so an action the plugin does not handle fails here.
        CallbackLog result = new CallbackLog(KYMH.mWebView);
        assertTrue(KYMH.mWebView.getPluginManager().getPlugin(feature).execute(action, args, result));
        return result;
    }

    @Test
    public void startupAdShowsCountsDownAndGoesSkipCloses() throws Exception {
        // The ad reply points at an image on the same server, and monitorRecords just answers ok.
        server.route("queryAdValue", "{\"id\":1,\"path\":\"" + TestServer.BASE + "ad/j.png\",\"size\":2}")
                .route("ad/j.png", TestServer.png()).route("monitorRecords", "ok");
        KYMH activity = start();
        // adDialog is static and set once the ad is ready; the image must already be stored under
        // files/ad/ at that point.
        Wait.until(() -> KYMH.adDialog != null);
        assertTrue(new File(app.getFilesDir(), "ad/j.png").isFile());
        // The dialog is asserted to be showing only after the splash screen has been hidden
        // through its plugin.
        exec("SplashScreen", "hide", new JSONArray());
        assertTrue(KYMH.adDialog.isShowing());
        // Showing the ad reports to showStartupAd exactly once.
        Wait.until(() -> server.count("showStartupAd") == 1);
        // After one second of simulated time the skip button shows its countdown label; two more
        // seconds and the dialog is gone, so the ad closes itself by the third second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.startupAdPage.getSkipButton().getText().toString().startsWith("跳过"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(KYMH.adDialog);

        controller.pause().stop().destroy();
        // A second start reuses the stored image, so the image route is still hit only once.
        activity = start();
        Wait.until(() -> KYMH.adDialog != null);
        assertEquals(1, server.count("ad/j.png"));
        exec("SplashScreen", "hide", new JSONArray());
        // Skipping closes the dialog as soon as the main looper runs the click's work.
        activity.startupAdPage.getSkipButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(KYMH.adDialog);
    }

    @Test
    public void acceptedUpdateDownloadsApkAndFinishes() throws Exception {
        // A first argument of 1 with an apk URL makes the app offer an update; the apk route
        // serves placeholder bytes.
        server.route(VERSION, TestServer.version(1, TestServer.BASE + "j.apk", 0, "", 0)).route("j.apk", "apk-bytes");
        // Android's part: the installed app and the downloaded archive carry the same signer
        Signature[] signer = {new Signature("0a1b2c")};
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The installed package and the downloaded archive share one Signature array, so the
        // signature comparison sees a match.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = signer;
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = signer;
        // The apk is saved here, and the archive info is registered for this path before the
        // download happens.
        File apk = new File(FileUtils.DOWNLOAD_DIR, "quyiyuan.apk");
        packages.setPackageArchiveInfo(apk.getPath(), archive);
        KYMH activity = start();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog message names the offered version.
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("2.4.0"));
        dialog.findViewById(R.id.positiveBtn).performClick();
        // Accepting downloads the apk, starts the installer and finishes the activity.
        Wait.until(activity::isFinishing);
        assertTrue(apk.isFile());
        // The version request carries these query parameters.
        assertTrue(server.last(VERSION).contains("userSource=62&phoneSystem=ANDROID"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer intent points at the saved apk through a file URI and uses the
        // package-archive MIME type.
        assertEquals("file://" + apk, install.getData().toString());
    }

    @Test
    public void forcedUpdateExitFinishes() throws Exception {
        // With 2 as the first argument, the dialog's negative button finishes the activity.
        server.route(VERSION, TestServer.version(2, TestServer.BASE + "j.apk", 0, "", 0));
        KYMH activity = start();
        Wait.until(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsBundleIsDownloadedUnzippedAndLoaded() throws Exception {
        // A third argument of 1 with a zip URL and 9 triggers a JS bundle download of version 9;
        // the zip holds a www/index.html.
        server.route(VERSION, TestServer.version(0, "", 1, TestServer.BASE + "j.zip", 9))
                .route("j.zip", TestServer.zip("www/index.html", "<p>v9</p>"));
        start();
        exec("SplashScreen", "hide", new JSONArray());
        SharedPreferences prefs = app.getSharedPreferences("KYMH", Context.MODE_PRIVATE);
        // keyJSVersion in the KYMH prefs moves to 9 once the bundle is applied.
        Wait.until(() -> prefs.getInt("keyJSVersion", 0) == 9);
        // The WebView then loads the unpacked page from the files dir, and the downloaded
        // assets.zip has been removed.
        assertEquals("file://" + app.getFilesDir() + "/www/index.html", shadowOf((WebView) KYMH.mWebView.getView()).getLastLoadedUrl());
        assertFalse(new File(app.getFilesDir(), "assets.zip").exists());
    }

    @Test
    public void failedJsDownloadShowsToastAndAllowsTheNextUpdate() throws Exception {
        // The zip route is not defined yet, so the first download fails and a toast shows the
        // js_update_failed text.
        server.route(VERSION, TestServer.version(0, "", 1, TestServer.BASE + "missing.zip", 9));
        start();
        Wait.until(() -> app.getString(R.string.js_update_failed).equals(ShadowToast.getTextOfLatestToast()));
        server.route("missing.zip", TestServer.zip("www/index.html", "<p>v9</p>"));
        // After the route is added, versionCheck runs a second check and the zip is requested
        // again, so one failed download does not block the next update.
        exec("VersionCheck", "versionCheck", new JSONArray().put("j7"));
        Wait.until(() -> server.count("missing.zip") == 2);
        // versionCheck stores its argument as KYMH.loginUserId and sends it to the server as
        // userId.
        assertEquals("j7", KYMH.loginUserId);
        assertTrue(server.last(VERSION).contains("userId=j7"));
    }

    @Test
    @Config(instrumentedPackages = "com.galralix.jlyy")
    public void homeKeyRechecksAfterThirtySeconds() throws Exception {
        server.route(VERSION, TestServer.version(0, "", 0, "", 0));
        start();
        // Startup runs exactly one check.
        Wait.until(() -> server.count(VERSION) == 1);
        server.route(VERSION, "{\"ready\":false}");
        for (int count = 2; count <= 3; count++) {
            // the second reply is not ready, which ends the check too
            Thread.sleep(300);
            // Each round advances past thirty seconds, sends the home-key broadcast, then pauses
            // and resumes; the resume adds one request, so the count goes to 2, then 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().resume();
            final int expected = count;
            Wait.until(() -> server.count(VERSION) == expected);
        }
    }
}
