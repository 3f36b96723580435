/*
 * Exercises the app's IMManager plugin for one-to-one chat: sign-in and sign-out, text, image,
 * file and voice messages, read receipts and revocation, gallery access and the launcher badge.
 * The inherited ImHarness helpers make the plugin calls and collect events. The app's account acts
 * through plugin calls, while the test can also log an account in itself and send from it, then
 * switch back with current so events arrive on the app's side. MediaStoreProvider serves two fixed
 * image rows under the media authority for the gallery test.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.nio.file.Files;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** jlyy IM through the IMManager plugin; a second account is either logged in by the app or by the test itself. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest extends ImHarness {
    /** The system media store, holding two images. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Projection, selection and order are ignored: every query returns the same two rows with
         * the higher id first, and the plugin's list keeps that order.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_display_name", "_data", "_size"});
            c.addRow(new Object[]{2, "new.jpg", "/sdcard/DCIM/new.jpg", 2048});
            c.addRow(new Object[]{1, "old.png", "/sdcard/DCIM/old.png", 1024});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        /**
         * The other operations do nothing; only query is used.
         */
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void signInAndOut() throws Exception {
        Cb in = login(a);
        assertTrue(in.ok());
        // A successful login emits onConnectStateListener with state 1.
        assertEquals(1, new JSONObject(event("onConnectStateListener")).getInt("state"));
        Cb out = call("logoutIM", "{}");
        assertTrue(out.ok());
        // logoutIM shuts down ECDevice, and any send after that answers errorCode -1.
        assertFalse(ECDevice.isInitialized());
        assertEquals(-1, call("sendTxtMessage", "{sessionId:'" + b + "',text:'x',userName:'Ann',userData:'" + UD + "'}").json().getInt("errorCode"));
        // the account is registered with its first password: another one fails, the login call gets the code
        Cb wrong = call("loginIM", "{app_key:'k',app_token:'t',voip_account:'" + a + "',voip_password:'bad',user_name:'x'}");
        // The failure code reaches the login callback as the string 401, and the connect-state
        // event drops to 0.
        assertEquals("401", wrong.last());
        assertEquals(0, new JSONObject(event("onConnectStateListener")).getInt("state"));
    }

    @Test
    public void textMessageOfflineThenOnlineWithNotification() throws Exception {
        login(a);
        // A successful send answers errorCode 200 together with the sender, the text and a msgId.
        JSONObject sent = call("sendTxtMessage", "{sessionId:'" + b + "',text:'hello',userName:'Ann',userData:'" + UD + "'}").json();
        assertEquals(200, sent.getInt("errorCode"));
        assertEquals(a, sent.getString("sender"));
        assertEquals("hello", sent.getString("text"));
        call("logoutIM", "{}");

        login(b);
        // When the recipient logs in, the message sent while it was offline arrives in one
        // receiveAllOfflineMsg event keyed by sender, with the same msgId, and one notification is
        // posted.
        JSONObject offline = new JSONObject(event("receiveAllOfflineMsg"));
        JSONObject first = offline.getJSONArray(a).getJSONObject(0);
        assertEquals("hello", first.getString("text"));
        assertEquals(sent.getString("msgId"), first.getString("msgId"));
        assertEquals(1, shadowOf(notifications()).size());

        // From here the test's own login sends as the first account while the app stays on the
        // second.
        loginOwn(a);
        current(b);
        // Notifications are cleared so the next count covers only the online message.
        notifications().cancelAll();
        sendOwnAs(a, "again");
        JSONObject online = new JSONObject(event("receiveTextMessage"));
        assertEquals("again", online.getString("text"));
        assertEquals(a, online.getString("sessionId"));
        assertEquals(1, shadowOf(notifications()).size());
        // While the sender's session is not current, an incoming text posts a notification whose
        // text is the message and whose content intent opens KYMH.
        assertEquals("again", shadowOf(notifications()).getAllNotifications().get(0).extras.getString("android.text"));
        assertEquals("com.galralix.jlyy.KYMH", shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());

        notifications().cancelAll();
        // Once the sender's session is current, no notification is posted, but the
        // receiveTextMessage event still fires.
        assertTrue(call("setCurrentSessionId", "{sessionId:'" + a + "'}").ok());
        sendOwnAs(a, "quiet");
        assertEquals("quiet", new JSONObject(event("receiveTextMessage")).getString("text"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    /** The test's account sends a text to the app's current account, which stays current. */
    void sendOwnAs(String user, String text) {
        // current(user) switches the active account for the send, so the app's account is saved
        // here and restored afterwards.
        String me = b;
        current(user);
        sendOwn(ECMessage.Type.TXT, new ECTextMessageBody(text), me);
        current(me);
    }

    @Test
    public void imageAndFileMessages() throws Exception {
        login(b);
        File img = new File(app.getCacheDir(), "photo.png");
        // Five known bytes let the receiver's download be compared byte for byte.
        Files.write(img.toPath(), new byte[]{1, 2, 3, 4, 5});
        loginOwn(a);
        ECImageMessageBody image = new ECImageMessageBody();
        image.setFileExt("png");
        image.setLocalUrl(img.getPath());
        // Both messages are sent from the test's login, and the app's account receives them as
        // events once current switches back.
        sendOwn(ECMessage.Type.IMAGE, image, b);
        ECFileMessageBody file = new ECFileMessageBody();
        file.setFileName("report.txt");
        file.setLocalUrl(img.getPath());
        sendOwn(ECMessage.Type.FILE, file, b);
        current(b);

        JSONObject gotImage = new JSONObject(event("receiveImageMessage"));
        assertEquals(a, gotImage.getString("sender"));
        // The received image is downloaded into ImStorage.imagesDir with exactly the sent bytes.
        assertTrue(gotImage.getString("localPath").startsWith(ImStorage.imagesDir));
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(new File(gotImage.getString("localPath")).toPath()));
        // A file message arrives through receiveTextMessage and is told apart by a msgType equal
        // to FILE's ordinal.
        JSONObject gotFile = new JSONObject(event("receiveTextMessage"));
        assertEquals(ECMessage.Type.FILE.ordinal(), gotFile.getInt("msgType"));
        assertEquals("report.txt", gotFile.getString("fileName"));

        JSONObject sentImage = call("sendImgMessage", "{sessionId:'" + a + "',fileName:'photo.png',fileExt:'png',localUrl:'"
                + img.getPath() + "',userName:'Bob',userData:'" + UD + "'}").json();
        assertEquals(200, sentImage.getInt("errorCode"));
        // length is the size of the local file, 5 bytes here.
        assertEquals(5, sentImage.getInt("length"));
        // The answered msgId matches the message the peer received.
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
        // No result is sent while recording; after 2500 ms of simulated time the end call reports
        // a duration of 3.
        idleFor(2500);
        assertTrue(rec.results.isEmpty());
        JSONObject recorded = call("endVoiceRecording", "{}").json();
        String path = recorded.getString("localPath");
        assertEquals(200, recorded.getInt("errorCode"));
        assertEquals(3, new JSONObject(recorded.getString("msgBody")).getInt("duration"));
        // The file size is checked to the byte: 6 + 125 * 13 = 1631.
        assertEquals(6 + 125 * 13, new File(path).length());
        // Ending again with no recording in progress answers errorCode 171257 as a string.
        assertEquals("171257", call("endVoiceRecording", "{}").json().getString("errorCode"));

        String send = "{localPath:'" + path + "',sessionId:'" + b + "',userName:'Ann',userData:'" + UD + "'}";
        JSONObject sent = call("sendVoiceMessage", send).json();
        assertEquals(200, sent.getInt("errorCode"));
        assertTrue(sent.getString("url").endsWith(".amr"));
        // This send is started through exec and cancelled for the same path before run(), so it
        // answers 499.
        Cb cancelled = exec("sendVoiceMessage", send);
        exec("cancelSendingVoice", send);
        run();
        assertEquals(499, cancelled.json().getInt("errorCode"));

        // Robolectric's media player is given an 800 ms duration for the file, so playback ends
        // within the second idled below; playVoice answers only then.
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
        // both are sent before either completes, and each caller gets its own message
        Cb first = exec("sendTxtMessage", text);
        String m2 = call("sendTxtMessage", text).json().getString("msgId");
        String m1 = first.json().getString("msgId");
        assertFalse(m1.equals(m2));
        relogin(b);
        // Read receipts for two messages produce one callback result each, and the second result
        // is 200.
        Cb read = call("readMessage", "{messageArray:[{msgType:1,state:3,msgId:'" + m1 + "'},{msgType:1,state:3,msgId:'" + m2 + "'}]}");
        assertEquals(2, read.results.size());
        assertEquals("200", read.results.get(1).getMessage());
        relogin(a);
        // After the revoke, the recipient gets a receiveNoticeMessage naming the message, the
        // sender and type 1.
        assertEquals("200", call("revokeMessage", "{msgType:1,state:1,msgId:'" + m1 + "'}").last());
        relogin(b);
        JSONObject notice = new JSONObject(event("receiveNoticeMessage"));
        assertEquals(m1, notice.getString("msgId"));
        assertEquals(a, notice.getString("sender"));
        assertEquals(1, notice.getInt("msgType"));
    }

    @Test
    public void galleryFilesAndBadge() throws Exception {
        // The provider is registered under the media authority before the plugin queries it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        login(a);
        Cb images = call("imageLoader", "{}");
        // imageLoader answers asynchronously, so the test polls every 20 ms for up to five seconds
        // of real time.
        long end = System.currentTimeMillis() + 5000;
        while (images.results.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
        JSONArray list = new JSONArray(images.last());
        assertEquals(2, list.length());
        assertEquals("/sdcard/DCIM/new.jpg", list.getJSONObject(0).getString("src"));
        assertEquals("old.png", list.getJSONObject(1).getString("imageName"));

        // Saving to the gallery broadcasts a media-scanner request for the same file URI.
        assertTrue(call("saveImgToGallery", "{imgUrl:'file:///sdcard/DCIM/new.jpg'}").ok());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals("file:///sdcard/DCIM/new.jpg", scan.getDataString());

        File cached = new File(ImStorage.imagesDir, "x.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        assertTrue(call("deleteLocalImgFile", "{}").ok());
        // deleteLocalImgFile removes the whole images directory, not only its files.
        assertFalse(new File(ImStorage.imagesDir).exists());

        assertTrue(call("setAppleBadgeNumber", "{badgeNumber:3}").ok());
        // The badge count goes out as a BADGE_COUNT_UPDATE broadcast that names the launcher
        // activity.
        Intent badge = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(3, badge.getIntExtra("badge_count", 0));
        assertEquals("com.galralix.jlyy.KYMH", badge.getStringExtra("badge_count_class_name"));
    }

    @Test
    public void missingArgumentAndUnknownFunctionAnswerError() throws Exception {
        login(a);
        Cb read = call("readMessage", "{}");
        assertEquals(PluginResult.Status.ERROR.ordinal(), read.results.get(0).getStatus());
        // A missing argument answers ERROR with an empty JSON string.
        assertEquals("\"\"", read.last());
        Cb unknown = call("noSuchFunction", "{}");
        // An unknown function name answers ERROR.
        assertEquals(PluginResult.Status.ERROR.ordinal(), unknown.results.get(0).getStatus());
    }
}
