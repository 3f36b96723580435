/*
 * Runs the harness against a second activity class of the app, whose IM plugin is registered as
 * ImGroupPlugin, and walks one account through login, a text exchange with a second account, a
 * voice send, an image query and group creation. The second account is logged in by the test
 * itself, so its reply reaches the plugin and shows up as a JavaScript event.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.dravonex.kymh.KYMH;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The kymh IM chain: feature ImGroupPlugin → ImGroupPlugin → ECKitManager → IMChattingHelper / GroupHelper. */
@RunWith(RobolectricTestRunner.class)
public class KymhImTest extends ImHarness {
    @Override
    void launch() {
        // Same package as the base launch but a different activity class; feature is switched so
        // exec reaches this activity's plugin.
        activity = Robolectric.buildActivity(KYMH.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH")).setup();
        web = KYMH.mWebView;
        feature = "ImGroupPlugin";
    }

    /** A media store that gives no cursor: the image list is empty. */
    public static class NoMediaStore extends ImChatTest.MediaStoreProvider {
        /**
         * Returning null for every query leaves the image loader with no rows.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void signInMessageAndGroupMembers() throws Exception {
        assertTrue(login(a).ok());
        // State 1 is what the connect event reports after this login.
        assertEquals(1, new JSONObject(event("onConnectStateListener")).getInt("state"));

        // Sent while b is not logged in; b must then receive it among its offline messages when it
        // logs in below.
        JSONObject sent = call("sendTxtMessage", "{sessionId:'" + b + "',text:'hi',userName:'Ann',userData:'" + UD + "'}").json();
        assertEquals(200, sent.getInt("errorCode"));
        loginOwn(b);
        assertEquals(sent.getString("msgId"), ((List<ECMessage>) peerGot("onReceiveOfflineMessage")).get(0).getMsgId());
        sendOwn(ECMessage.Type.TXT, new ECTextMessageBody("hello back"), a);
        // Back to a, so the plugin's listener receives b's reply, read from the newest
        // receiveTextMessage event.
        current(a);
        JSONObject got = new JSONObject(event("receiveTextMessage"));
        assertEquals("hello back", got.getString("text"));
        assertEquals(b, got.getString("sessionId"));
        File voice = new File(app.getCacheDir(), "v.amr");
        // A three-byte file is enough here, as only the send's errorCode is checked.
        Files.write(voice.toPath(), new byte[]{1, 2, 3});
        assertEquals(200, call("sendVoiceMessage", "{localPath:'" + voice + "',sessionId:'" + b + "',receiver:'" + b + "',userData:'" + UD + "'}")
                .json().getInt("errorCode"));
        // Registered under the media authority before imageLoader runs, so its query gets null.
        Robolectric.setupContentProvider(NoMediaStore.class, "media");
        Cb images = call("imageLoader", "{}");
        // The answer may come after run returns, so the test polls until the first result arrives.
        Wait.until(() -> !images.results.isEmpty());
        assertEquals("[]", images.last());

        JSONObject group = call("createGroup", "{groupName:'K" + a + "',groupPermission:'AUTO_JOIN',isDiscuss:false}").json();
        String gid = group.getString("groupId");
        // With isConfirm false, the member query right after already lists a first and then b.
        assertTrue(call("inviteJoinGroup", "{groupId:'" + gid + "',groupName:'K',inviterName:'Ann',members:'" + b + "',isConfirm:false}").ok());
        JSONArray members = call("queryGroupMembers", "{groupId:'" + gid + "'}").array();
        assertEquals(2, members.length());
        assertEquals(a, members.getJSONObject(0).getString("voipAccount"));
        assertEquals(b, members.getJSONObject(1).getString("voipAccount"));
        // Without isDiscuss the call still succeeds and returns the group name unchanged.
        assertEquals("P" + a, call("createGroup", "{groupName:'P" + a + "',groupPermission:'AUTO_JOIN'}").json().getString("groupName"));
        assertTrue(call("logoutIM", "{}").ok());
    }
}
