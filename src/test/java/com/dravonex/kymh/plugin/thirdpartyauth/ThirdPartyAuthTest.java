/*
 * Exercises the ThirdPartyAuth plugin's qqAuth and weixinAuth sign-in actions and its shareWebUrl
 * action on a set-up KYMH. A client is made present by registering its package with the shadow
 * package manager; the plugin then starts an intent for result aimed at that package, and answer
 * feeds a chosen result back through KYMH. The CallbackLog shows which answer each outcome gives.
 */
package com.dravonex.kymh.plugin.thirdpartyauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.dravonex.kymh.KYMH;

import org.apache.cordova.CordovaPlugin;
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

import unnamed.CallbackLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAuthTest {
    /**
     * Each sign-in action paired with the client package it needs; the loops run both pairs.
     */
    private static final String[][] SIGN_IN = {{"qqAuth", "com.tencent.mobileqq"}, {"weixinAuth", "com.tencent.mm"}};
    private ActivityController<KYMH> controller;
    private KYMH activity;
    private CordovaPlugin plugin;

    @Before
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH");
        controller = Robolectric.buildActivity(KYMH.class, launch).setup();
        activity = controller.get();
        plugin = KYMH.mWebView.getPluginManager().getPlugin("ThirdPartyAuth");
        // Clears intents started during launch so answer reads the one the plugin starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private CallbackLog exec(String action, String args) throws Exception {
        CallbackLog cb = new CallbackLog(KYMH.mWebView);
        // execute must report the action as handled even when the answer is an error.
        assertTrue(plugin.execute(action, new JSONArray(args), cb));
        return cb;
    }

    /** The intent the stand-in started for the client, answered through KYMH.onActivityResult. */
    private Intent answer(String clientPackage, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Checks the started intent targets the client's package before answering it.
        assertEquals(clientPackage, started.intent.getPackage());
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return started.intent;
    }

    @Test
    public void signInWithoutClientAnswersError() throws Exception {
        for (String[] s : SIGN_IN) {
            // Without its client each sign-in answers ERROR:2; the action name labels a failed
            // assertion.
            assertEquals(s[0], "ERROR:2", exec(s[0], "[]").answer());
        }
    }

    @Test
    public void signInAnswersUserInfoOrCancel() throws Exception {
        for (String[] s : SIGN_IN) {
            install(s[1]);
            CallbackLog cb = exec(s[0], "[]");
            answer(s[1], Activity.RESULT_OK, new Intent().putExtra("uid", "42").putExtra("name", "Li"));
            // The uid and name extras of an OK result come back as a JSON object in the message.
            JSONObject user = new JSONObject(cb.last().getMessage());
            assertEquals(s[0], "42", user.getString("uid"));
            assertEquals("Li", user.getString("name"));

            cb = exec(s[0], "[]");
            answer(s[1], Activity.RESULT_CANCELED, null);
            // A cancelled sign-in answers ERROR:1.
            assertEquals(s[0], "ERROR:1", cb.answer());
        }
    }

    @Test
    public void shareWebUrlAnswersByTheSameRules() throws Exception {
        String args = "[\"http://example.org/a\",\"weixin\",\"Title\",\"Text\"]";
        // Without the client shareWebUrl answers ERROR:1, where sign-in answers ERROR:2; a
        // cancelled share answers ERROR:2, where sign-in answers ERROR:1.
        assertEquals("ERROR:1", exec("shareWebUrl", args).answer());

        install("com.tencent.mm");
        CallbackLog cb = exec("shareWebUrl", args);
        Intent sent = answer("com.tencent.mm", Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The link travels in EXTRA_TEXT of an ACTION_SEND aimed at the client.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://example.org/a"));
        assertEquals("OK:0", cb.answer());

        cb = exec("shareWebUrl", args);
        answer("com.tencent.mm", Activity.RESULT_CANCELED, null);
        assertEquals("ERROR:2", cb.answer());
    }
}
