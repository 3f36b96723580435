/*
 * Base for Robolectric tests that start the app's main activity and reach an IM plugin through the
 * web view's plugin manager, calling its callIMFunction action with a function name and JSON
 * params. Each setUp takes fresh account names from a static counter, and tearDown releases both
 * SDK wrappers and clears the current session before destroying the activity. run drives the main
 * looper one task at a time and collects every javascript: URL the web view loads into js, which
 * event then searches newest first. A second account can log in straight through the SDK with a
 * dynamic proxy as its listeners; the proxy's calls land in peer and are read back by peerGot.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.galralix.jlyy.KYMH;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.OnChatReceiveListener;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the IM plugin of one app (jlyy IMManager by default) through its web view's plugin manager, with the
 * permissions granted. A second account is either logged in through the app (the offline path) or by the test
 * itself with its own listeners (recorded in peer).
 */
public abstract class ImHarness {
    /**
     * User data put on every message the test's own account sends, and passed to the plugin's send
     * calls as userData.
     */
    static final String UD = "{\"scMsgType\":1}";
    /**
     * Incremented once per setUp, so with seq at 3 the accounts are imA3, imB3, imC3 and imD3.
     */
    private static int seq;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every javascript: URL seen by run, oldest first; event scans it from the end.
     */
    final List<String> js = new ArrayList<>();
    /** Calls on the test's own account's listeners: method name, then the first argument. */
    final List<Object[]> peer = new ArrayList<>();
    /**
     * One proxy implements all three SDK listener interfaces; each call is recorded with its
     * method name and first argument (null when there are no arguments), and methods returning int
     * get -1 while all others get null.
     */
    final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{OnChatReceiveListener.class,
            ECDevice.OnECDeviceConnectListener.class, ECChatManager.OnSendMessageListener.class},
            (p, m, a) -> { peer.add(new Object[]{m.getName(), a == null ? null : a[0]}); return m.getReturnType() == int.class ? -1 : null; });
    /**
     * a to d hold this test's account names, seen is the URL run looked at last, and feature is
     * the plugin name exec looks up, which a subclass may change in launch.
     */
    String a, b, c, d, seen, feature = "IMManager";
    ActivityController<? extends Activity> activity;
    CordovaWebView web;

    /** Records what the plugin answers. */
    static class Cb extends CallbackContext {
        /**
         * Every result the plugin sends, in order; the helpers below read only the last one.
         */
        final List<PluginResult> results = new ArrayList<>();

        Cb() {
            // The web view is null and sendPluginResult is overridden, so results are only kept
            // here and never reach JavaScript.
            super("im", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        String last() {
            // Throws when no result has arrived yet, so use it only after the plugin has answered.
            return results.get(results.size() - 1).getMessage();
        }

        JSONObject json() throws Exception {
            return new JSONObject(last());
        }

        JSONArray array() throws Exception {
            return new JSONArray(last());
        }

        boolean ok() {
            // False when nothing has been sent; otherwise the last status is compared with OK's
            // ordinal, because PluginResult keeps its status as an int.
            return results.size() > 0 && results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }

    /** Starts the app; sets web. */
    void launch() {
        // setup takes the activity through create, start and resume; the web view is then read
        // from the activity's static field, so it can only be read after setup.
        activity = Robolectric.buildActivity(KYMH.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.galralix.jlyy", "com.galralix.jlyy.KYMH")).setup();
        web = KYMH.mWebView;
    }

    @Before
    public void setUp() {
        // Storage state and permissions are set before launch, so the activity starts with them
        // already in place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        launch();
        // Names are assigned after launch, so launch must not depend on them.
        seq++;
        a = "imA" + seq;
        b = "imB" + seq;
        c = "imC" + seq;
        d = "imD" + seq;
        // Drains work queued by startup before the test body begins.
        run();
    }

    @After
    public void tearDown() {
        // The session id is held through a static setter, so it is cleared here to keep it from
        // carrying into the next test.
        ImDeviceManager.releaseSdk();
        ECKitManager.releaseSdk();
        ChatSessionState.setCurrentSessionId(null);
        // Runs tasks queued by the releases before the activity is torn down.
        run();
        activity.pause().stop().destroy();
    }

    /** Runs the main looper task by task, keeping every javascript: URL the web view loads. */
    void run() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        WebView view = (WebView) web.getView();
        // The last loaded URL is checked before each task and once more when the looper is idle,
        // so a URL loaded by the final task is still recorded.
        while (true) {
            String url = shadowOf(view).getLastLoadedUrl();
            // Compared by identity with the previous pass's value, so a URL is added once per new
            // string the shadow returns rather than once per loop.
            if (url != seen && url != null && url.startsWith("javascript:")) js.add(url);
            seen = url;
            if (looper.isIdle()) return;
            looper.runOneTask();
        }
    }

    void idleFor(long ms) {
        // Advances the looper clock by ms, running tasks that fall due; run then collects URLs and
        // any remaining tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        run();
    }

    Cb exec(String function, String params) throws Exception {
        Cb cb = new Cb();
        // The plugin takes a one-element array holding the function name and the parsed params;
        // org.json accepts the single-quoted, unquoted-key style the callers use.
        JSONArray args = new JSONArray().put(new JSONObject().put("function", function).put("params", new JSONObject(params)));
        // execute may answer later, so exec returns without running the looper; call below runs it
        // so main-thread answers arrive.
        web.getPluginManager().getPlugin(feature).execute("callIMFunction", args, cb);
        return cb;
    }

    Cb call(String function, String params) throws Exception {
        Cb cb = exec(function, params);
        run();
        return cb;
    }

    Cb login(String user) throws Exception {
        // Key, token and password match params below, so the plugin's account and the test's own
        // account use the same app.
        return call("loginIM", "{app_key:'k',app_token:'t',voip_account:'" + user + "',voip_password:'pw',user_name:'N" + user + "'}");
    }

    /** Logs the app's account out and user in. */
    Cb relogin(String user) throws Exception {
        // The logout answer is ignored; only the login callback is returned.
        call("logoutIM", "{}");
        return login(user);
    }

    /** The argument of the last jsInterface.<event>(...) call. */
    String event(String name) {
        // For name onConnectStateListener and a URL
        // javascript:jsInterface.onConnectStateListener({...}), the prefix and the last character
        // are cut, giving {...}.
        String prefix = "javascript:jsInterface." + name + "(";
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).startsWith(prefix)) return js.get(i).substring(prefix.length(), js.get(i).length() - 1);
        }
        // Null when no such event has been loaded.
        return null;
    }

    static ECInitParams params(String user) {
        ECInitParams p = ECInitParams.createParams();
        p.setAppKey("k");
        p.setToken("t");
        p.setUserid(user);
        p.setPwd("pw");
        return p;
    }

    /** The test's own account logs in with its own listeners and becomes the current one. */
    void loginOwn(String user) {
        // Listeners are set before login, so callbacks fired by this login, such as offline
        // messages, are recorded in peer.
        ECDevice.setOnChatReceiveListener((OnChatReceiveListener) listener);
        ECDevice.setOnDeviceConnectListener((ECDevice.OnECDeviceConnectListener) listener);
        ECDevice.login(params(user));
        run();
    }

    /** Makes an account logged in here the current one again. */
    void current(String user) {
        // Sets no listeners, so the ones set last stay in place.
        ECDevice.login(params(user));
        run();
    }

    void sendOwn(ECMessage.Type type, ECMessageBody body, String to) {
        ECMessage m = ECMessage.createECMessage(type);
        m.setBody(body);
        m.setTo(to);
        m.setUserData(UD);
        // The proxy receives the send result; run then delivers queued callbacks.
        ECDevice.getECChatManager().sendMessage(m, (ECChatManager.OnSendMessageListener) listener);
        run();
    }

    Object peerGot(String method) {
        // Newest call first; null when the method was never called or its first argument was null.
        for (int i = peer.size() - 1; i >= 0; i--) if (peer.get(i)[0].equals(method)) return peer.get(i)[1];
        return null;
    }

    NotificationManager notifications() {
        // Read from the running activity, so it works only between launch and tearDown.
        return (NotificationManager) activity.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
