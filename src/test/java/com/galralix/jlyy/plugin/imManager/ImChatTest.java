package com.galralix.jlyy.plugin.imManager;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.ChatSessionState;
import unnamed.ImDeviceManager;
import unnamed.ImStorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** jlyy IM through the IMManager plugin; a second account is either logged in by the app or by the test itself. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    static final String UD = "{\"scMsgType\":1}";
    private static int seq;
    final Application app = RuntimeEnvironment.getApplication();
    final List<String> js = new ArrayList<>();
    /** Calls on the test's own account's listeners: method name, then the first argument. */
    final List<Object[]> peer = new ArrayList<>();
    final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{OnChatReceiveListener.class,
            ECDevice.OnECDeviceConnectListener.class, ECChatManager.OnSendMessageListener.class},
            (p, m, a) -> { peer.add(new Object[]{m.getName(), a == null ? null : a[0]}); return m.getReturnType() == int.class ? -1 : null; });
    String a, b, seen;
    ActivityController<KYMH> kymh;

    /** Records what the plugin answers. */
    static class Cb extends CallbackContext {
        final List<PluginResult> results = new ArrayList<>();

        Cb() {
            super("im", KYMH.mWebView);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            results.add(result);
        }

        String last() {
            return results.get(results.size() - 1).getMessage();
        }

        JSONObject json() throws Exception {
            return new JSONObject(last());
        }

        boolean ok() {
            return results.size() > 0 && results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
        }
    }

    /** The system media store, holding two images. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size"});
            c.addRow(new Object[]{2, "new.jpg", "/sdcard/DCIM/new.jpg", 2048});
            c.addRow(new Object[]{1, "old.png", "/sdcard/DCIM/old.png", 1024});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        kymh = Robolectric.buildActivity(KYMH.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.galralix.jlyy", "com.galralix.jlyy.KYMH")).setup();
        seq++;
        a = "imA" + seq;
        b = "imB" + seq;
        run();
    }

    @After
    public void tearDown() {
        ImDeviceManager.releaseSdk();
        ChatSessionState.setCurrentSessionId(null);
        run();
        kymh.pause().stop().destroy();
    }

    /** Runs the main looper task by task, keeping every javascript: URL the web view loads. */
    void run() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        WebView view = (WebView) KYMH.mWebView.getView();
        while (true) {
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != seen && url != null && url.startsWith("javascript:")) js.add(url);
            seen = url;
            if (looper.isIdle()) return;
            looper.runOneTask();
        }
    }

    void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        run();
    }

    Cb exec(String function, String params) throws Exception {
        Cb cb = new Cb();
        JSONArray args = new JSONArray().put(new JSONObject().put("function", function).put("params", new JSONObject(params)));
        KYMH.mWebView.getPluginManager().getPlugin("IMManager").execute("callIMFunction", args, cb);
        return cb;
    }

    Cb call(String function, String params) throws Exception {
        Cb cb = exec(function, params);
        run();
        return cb;
    }

    Cb login(String user) throws Exception {
        return call("loginIM", "{app_key:'k',app_token:'t',voip_account:'" + user + "',voip_password:'pw',user_name:'N" + user + "'}");
    }

    /** The argument of the last jsInterface.<event>(...) call. */
    String event(String name) {
        String prefix = "javascript:jsInterface." + name + "(";
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i).startsWith(prefix)) return js.get(i).substring(prefix.length(), js.get(i).length() - 1);
        }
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
        ECDevice.setOnChatReceiveListener((OnChatReceiveListener) listener);
        ECDevice.setOnDeviceConnectListener((ECDevice.OnECDeviceConnectListener) listener);
        ECDevice.login(params(user));
        run();
    }

    /** Makes an account logged in here the current one again. */
    void current(String user) {
        ECDevice.login(params(user));
        run();
    }

    void sendOwn(ECMessage.Type type, ECMessageBody body, String to) {
        ECMessage m = ECMessage.createECMessage(type);
        m.setBody(body);
        m.setTo(to);
        m.setUserData(UD);
        ECDevice.getECChatManager().sendMessage(m, (ECChatManager.OnSendMessageListener) listener);
        run();
    }

    Object peerGot(String method) {
        for (int i = peer.size() - 1; i >= 0; i--) if (peer.get(i)[0].equals(method)) return peer.get(i)[1];
        return null;
    }

    NotificationManager notifications() {
        return (NotificationManager) kymh.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void signInAndOut() throws Exception {
        Cb in = login(a);
        assertTrue(in.ok());
        assertEquals(1, new JSONObject(event("onConnectStateListener")).getInt("state"));
        Cb out = call("logoutIM", "{}");
        assertTrue(out.ok());
        assertFalse(ECDevice.isInitialized());
        // the account is registered with its first password: another one fails, the login call gets the code
        Cb wrong = call("loginIM", "{app_key:'k',app_token:'t',voip_account:'" + a + "',voip_password:'bad',user_name:'x'}");
        assertEquals("401", wrong.last());
        assertEquals(0, new JSONObject(event("onConnectStateListener")).getInt("state"));
    }

    @Test
    public void textMessageOfflineThenOnlineWithNotification() throws Exception {
        login(a);
        JSONObject sent = call("sendTxtMessage", "{sessionId:'" + b + "',text:'hello',userName:'Ann',userData:'" + UD + "'}").json();
        assertEquals(200, sent.getInt("errorCode"));
        assertEquals(a, sent.getString("sender"));
        assertEquals("hello", sent.getString("text"));
        call("logoutIM", "{}");

        login(b);
        JSONObject offline = new JSONObject(event("receiveAllOfflineMsg"));
        JSONObject first = offline.getJSONArray(a).getJSONObject(0).getJSONObject("nameValuePairs");
        assertEquals("hello", first.getString("text"));
        assertEquals(sent.getString("msgId"), first.getString("msgId"));
        assertEquals(1, shadowOf(notifications()).size());

        loginOwn(a);
        current(b);
        notifications().cancelAll();
        sendOwnAs(a, "again");
        JSONObject online = new JSONObject(event("receiveTextMessage"));
        assertEquals("again", online.getString("text"));
        assertEquals(a, online.getString("sessionId"));
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("again", shadowOf(notifications()).getAllNotifications().get(0).extras.getString("android.text"));

        notifications().cancelAll();
        assertTrue(call("setCurrentSessionId", "{sessionId:'" + a + "'}").ok());
        sendOwnAs(a, "quiet");
        assertEquals("quiet", new JSONObject(event("receiveTextMessage")).getString("text"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** The test's account sends a text to the app's current account, which stays current. */
    void sendOwnAs(String user, String text) {
        String me = b;
        current(user);
        sendOwn(ECMessage.Type.TXT, new ECTextMessageBody(text), me);
        current(me);
    }

    @Test
    public void imageAndFileMessages() throws Exception {
        login(b);
        File img = new File(app.getCacheDir(), "photo.png");
        Files.write(img.toPath(), new byte[]{1, 2, 3, 4, 5});
        loginOwn(a);
        ECImageMessageBody image = new ECImageMessageBody();
        image.setFileExt("png");
        image.setLocalUrl(img.getPath());
        sendOwn(ECMessage.Type.IMAGE, image, b);
        ECFileMessageBody file = new ECFileMessageBody();
        file.setFileName("report.txt");
        file.setLocalUrl(img.getPath());
        sendOwn(ECMessage.Type.FILE, file, b);
        current(b);

        JSONObject gotImage = new JSONObject(event("receiveImageMessage"));
        assertEquals(a, gotImage.getString("sender"));
        assertTrue(gotImage.getString("localPath").startsWith(ImStorage.imagesDir));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(gotImage.getString("localPath")).toPath()));
        JSONObject gotFile = new JSONObject(event("receiveTextMessage"));
        assertEquals(ECMessage.Type.FILE.ordinal(), gotFile.getInt("msgType"));
        assertEquals("report.txt", gotFile.getString("fileName"));

        JSONObject sentImage = call("sendImgMessage", "{sessionId:'" + a + "',fileName:'photo.png',fileExt:'png',localUrl:'"
                + img.getPath() + "',userName:'Bob',userData:'" + UD + "'}").json();
        assertEquals(200, sentImage.getInt("errorCode"));
        assertEquals(5, sentImage.getInt("length"));
        assertEquals(sentImage.getString("msgId"), ((ECMessage) peerGot("OnReceivedMessage")).getMsgId());
        JSONObject sentFile = call("sendFileMessage", "{sessionId:'" + a + "',fileName:'report.txt',fileExt:'txt',localUrl:'"
                + img.getPath() + "',fileLength:5,userData:'" + UD + "'}").json();
        assertEquals(200, sentFile.getInt("errorCode"));
        assertEquals(a, sentFile.getString("sessionId"));
        assertEquals(ECMessage.Type.FILE, ((ECMessage) peerGot("OnReceivedMessage")).getType());
    }

    @Test
    public void voiceRecordSendCancelAndPlay() throws Exception {
        login(a);
        String voice = "{sessionId:'" + b + "',userName:'Ann',userData:'" + UD + "'}";
        Cb rec = call("startVoiceRecording", voice);
        idleFor(2500);
        assertTrue(rec.results.isEmpty());
        JSONObject recorded = call("endVoiceRecording", "{}").json();
        String path = recorded.getString("localPath");
        assertEquals(200, recorded.getInt("errorCode"));
        assertEquals(2, new JSONObject(recorded.getString("msgBody")).getInt("duration"));
        assertEquals(6 + 125 * 13, new File(path).length());
        assertEquals("171257", call("endVoiceRecording", "{}").json().getString("errorCode"));

        String send = "{localPath:'" + path + "',sessionId:'" + b + "',userName:'Ann',userData:'" + UD + "'}";
        JSONObject sent = call("sendVoiceMessage", send).json();
        assertEquals(200, sent.getInt("errorCode"));
        assertTrue(sent.getString("url").endsWith(".amr"));
        Cb cancelled = exec("sendVoiceMessage", send);
        exec("cancelSendingVoice", send);
        run();
        assertEquals(499, cancelled.json().getInt("errorCode"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 0));
        Cb play = call("playVoice", "{localPath:'" + path + "'}");
        assertTrue(play.results.isEmpty());
        idleFor(1000);
        assertTrue(play.ok());
        assertTrue(call("pauseVoice", "{}").ok());
        assertTrue(call("clearMediaResources", "{}").ok());
    }

    @Test
    public void readAndRevoke() throws Exception {
        login(a);
        String text = "{sessionId:'" + b + "',text:'t',userName:'Ann',userData:'" + UD + "'}";
        String m1 = call("sendTxtMessage", text).json().getString("msgId");
        String m2 = call("sendTxtMessage", text).json().getString("msgId");
        call("logoutIM", "{}");
        login(b);
        Cb read = call("readMessage", "{messageArray:[{msgType:1,state:3,msgId:'" + m1 + "'},{msgType:1,state:3,msgId:'" + m2 + "'}]}");
        assertEquals(2, read.results.size());
        assertEquals("200", read.results.get(1).getMessage());
        call("logoutIM", "{}");
        login(a);
        assertEquals("200", call("revokeMessage", "{msgType:1,state:1,msgId:'" + m1 + "'}").last());
        call("logoutIM", "{}");
        login(b);
        JSONObject notice = new JSONObject(event("receiveNoticeMessage"));
        assertEquals(m1, notice.getString("msgId"));
        assertEquals(a, notice.getString("sender"));
        assertEquals(1, notice.getInt("msgType"));
    }

    @Test
    public void galleryFilesAndBadge() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        login(a);
        Cb images = call("imageLoader", "{}");
        long end = System.currentTimeMillis() + 5000;
        while (images.results.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        JSONArray list = new JSONArray(images.last());
        assertEquals(2, list.length());
        assertEquals("/sdcard/DCIM/new.jpg", list.getJSONObject(0).getString("src"));
        assertEquals("old.png", list.getJSONObject(1).getString("imageName"));

        assertTrue(call("saveImgToGallery", "{imgUrl:'file:///sdcard/DCIM/new.jpg'}").ok());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/new.jpg", scan.getDataString());

        File cached = new File(ImStorage.imagesDir, "x.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertTrue(call("deleteLocalImgFile", "{}").ok());
        assertFalse(new File(ImStorage.imagesDir).exists());

        assertTrue(call("setAppleBadgeNumber", "{badgeNumber:3}").ok());
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void missingArgumentAndUnknownFunctionAnswerError() throws Exception {
        login(a);
        Cb read = call("readMessage", "{}");
        assertEquals(PluginResult.Status.ERROR.ordinal(), read.results.get(0).getStatus());
        assertEquals("\"\"", read.last());
        Cb unknown = call("noSuchFunction", "{}");
        assertEquals(PluginResult.Status.ERROR.ordinal(), unknown.results.get(0).getStatus());
    }
}
