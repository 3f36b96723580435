/*
 * Checks the weiboShare action of two builds' share plugins, KymhShare under com.dravonex.kymh and
 * Share under com.galralix.jlyy, on a set-up activity. With a Weibo package registered, the plugin
 * starts its WbResActivity for result with the arguments; that activity sends an ACTION_SEND to
 * Weibo and finishes, and its result fed back answers OK:0. A missing argument, or a share with no
 * Weibo package registered, answers ERROR:1.
 */
package com.dravonex.kymh.plugin.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import unnamed.CallbackLog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The full argument list, expected unchanged in the shareArgs extra of the started activity.
     */
    private static final String[] ARGS = {"Title", "Text", "http://example.org/a"};
    /**
     * Set by start in every test, so tearDown can always end the lifecycle.
     */
    private ActivityController<? extends CordovaActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private CordovaActivity start(Class<? extends CordovaActivity> kymh) {
        // The component names the given activity class under the com.galralix.jlyy package for
        // both builds.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", kymh.getName());
        controller = Robolectric.buildActivity(kymh, launch).setup();
        return controller.get();
    }

    private static void installWeibo() {
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        // Both package names are set so the shadow package manager lists Weibo as installed for
        // the plugin's check.
        info.applicationInfo.packageName = info.packageName = "com.sina.weibo";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** weiboShare starts WbResActivity with the args; the stand-in shares through Weibo; its result is answered. */
    private void shareThrough(CordovaActivity kymh, CordovaWebView webView, String feature,
                              Class<? extends Activity> wbRes) throws Exception {
        installWeibo();
        CallbackLog cb = new CallbackLog(webView);
        // The share plugin is looked up by its feature name, which differs between the two builds.
        webView.getPluginManager().getPlugin(feature).execute("weiboShare", new JSONArray(ARGS), cb);
        ShadowActivity.IntentForResult started = shadowOf(kymh).getNextStartedActivityForResult();
        assertEquals(wbRes.getName(), started.intent.getComponent().getClassName());
        assertEquals(0, started.requestCode);
        assertArrayEquals(ARGS, started.intent.getStringArrayExtra("shareArgs"));

        // setup runs the full lifecycle, during which the activity has already started the send
        // checked below.
        Activity wb = Robolectric.buildActivity(wbRes, started.intent).setup().get();
        ShadowActivity.IntentForResult send = shadowOf(wb).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, send.intent.getAction());
        assertEquals("com.sina.weibo", send.intent.getPackage());
        // Answering OK to the send lets the activity set its own result and finish.
        shadowOf(wb).receiveResult(send.intent, Activity.RESULT_OK, null);
        assertTrue(wb.isFinishing());

        // Forwarding that result to the host activity is what produces the callback answer.
        shadowOf(kymh).receiveResult(started.intent, shadowOf(wb).getResultCode(), shadowOf(wb).getResultIntent());
        assertEquals("OK:0", cb.answer());
    }

    @Test
    public void kymhShareStartsWbResActivityAndAnswersItsResult() throws Exception {
        CordovaActivity kymh = start(com.dravonex.kymh.KYMH.class);
        shareThrough(kymh, com.dravonex.kymh.KYMH.mWebView, "KymhShare", com.dravonex.kymh.share.weibo.WbResActivity.class);
    }

    @Test
    public void jlyyShareStartsWbResActivityAndAnswersItsResult() throws Exception {
        CordovaActivity kymh = start(com.galralix.jlyy.KYMH.class);
        shareThrough(kymh, com.galralix.jlyy.KYMH.mWebView, "Share", com.galralix.jlyy.share.weibo.WbResActivity.class);
    }

    @Test
    public void missingArgumentOrWeiboClientAnswersError() throws Exception {
        CordovaActivity kymh = start(com.dravonex.kymh.KYMH.class);
        CordovaWebView webView = com.dravonex.kymh.KYMH.mWebView;
        CallbackLog cb = new CallbackLog(webView);
        webView.getPluginManager().getPlugin("KymhShare").execute("weiboShare", new JSONArray("[\"Title\"]"), cb);
        // A single argument is rejected before any activity starts.
        assertEquals("ERROR:1", cb.answer());
        assertNull(shadowOf(kymh).getNextStartedActivityForResult());

        cb = new CallbackLog(webView);
        webView.getPluginManager().getPlugin("KymhShare").execute("weiboShare", new JSONArray(ARGS), cb);
        ShadowActivity.IntentForResult started = shadowOf(kymh).getNextStartedActivityForResult();
        // No Weibo package is registered in this test, so the activity finishes on its own without
        // sending.
        Activity wb = Robolectric.buildActivity(com.dravonex.kymh.share.weibo.WbResActivity.class, started.intent).setup().get();
        assertTrue(wb.isFinishing());
        // Even with null data the forwarded result code yields ERROR:1.
        shadowOf(kymh).receiveResult(started.intent, shadowOf(wb).getResultCode(), null);
        assertEquals("ERROR:1", cb.answer());
    }
}
