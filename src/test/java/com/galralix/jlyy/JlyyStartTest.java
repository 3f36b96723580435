/*
 * Checks a first start of KYMH with no server: the prefs it writes, the bundled page it loads, the
 * copy of its assets into the files dir, and that the plugin manager resolves every plugin listed
 * in config.xml. launcher() is shared with JlyyShellTest, so both classes start the activity the
 * same way.
 */
package com.galralix.jlyy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import unnamed.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JlyyStartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<KYMH> controller;

    /**
     * An explicit launcher intent aimed at KYMH.
     */
    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.galralix.jlyy.KYMH");
    }

    private KYMH start() {
        controller = Robolectric.buildActivity(KYMH.class, launcher()).setup();
        return controller.get();
    }

    private String lastUrl() {
        return shadowOf((WebView) KYMH.mWebView.getView()).getLastLoadedUrl();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void firstStartWritesPrefsAndLoadsBundledPage() throws Exception {
        KYMH activity = start();
        SharedPreferences prefs = app.getSharedPreferences("KYMH", Context.MODE_PRIVATE);
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // On first start the current versionCode, used as a string key, is set to 1.
        assertEquals(1, prefs.getInt(String.valueOf(versionCode), 0));
        // The JS version starts at the default_js_version resource; the -1 fallback makes a
        // missing key fail.
        assertEquals(app.getResources().getInteger(R.integer.default_js_version), prefs.getInt("keyJSVersion", -1));
        assertTrue(prefs.getBoolean("keyFirstLaunchApp", false));
        // A first start loads the page from the APK assets.
        assertEquals("file:///android_asset/www/index.html", lastUrl());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void assetsAreCopiedAndNextStartLoadsThem() throws Exception {
        start();
        // The asset copy runs on the executor, so it is drained before any file is checked.
        Wait.drainExecutor();
        // assets.txt lists one relative path per line, and each must exist under the files dir.
        BufferedReader list = new BufferedReader(new InputStreamReader(app.getAssets().open("assets.txt")));
        String line;
        while ((line = list.readLine()) != null) {
            assertTrue(line, new File(app.getFilesDir(), line).isFile());
        }
        controller.pause().stop().destroy();
        start();
        // Once the assets are copied, the next start loads index.html from the files dir instead
        // of the assets.
        assertEquals("file://" + app.getFilesDir() + "/www/index.html", lastUrl());
    }

    @Test
    public void pluginManagerFindsEveryFeature() throws Exception {
        start();
        PluginManager plugins = KYMH.mWebView.getPluginManager();
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(app);
        // Requiring more than three entries guards against an empty parse, which would let the
        // loop pass without checking anything.
        assertTrue(config.getPluginEntries().size() > 3);
        for (PluginEntry entry : config.getPluginEntries()) {
            // Each service name from config.xml must resolve to a plugin instance.
            assertNotNull(entry.service, plugins.getPlugin(entry.service));
        }
    }
}
