/*
 * Tests video calls end to end: the doctor side runs in the app through the TyRtc plugin, while
 * each Peer is a second account logged in to the call service directly in the same process. Login
 * first opens a receiveMessage channel whose callback collects status messages, and most checks
 * read its newest one. Outgoing calls are followed by building the started out-call activity from
 * its recorded intent; incoming calls are followed from the peer's dial through the started notify
 * service to the in-call activity. Every Peer is tracked so tearDown can release its device before
 * the helper and the activity.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.galralix.jlyy.KYMH;
import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoInActivity;
import com.galralix.jlyy.plugin.RTCPlugin.video.RTCVideoOutActivity;
import com.galralix.jlyy.plugin.RTCPlugin.video.service.RTCInCallNotifyReciever;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jni.http.HttpManager;
import jni.http.RtcHttpClient;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import rtc.sdk.clt.RtcClientImpl;
import rtc.sdk.common.RtcConst;
import rtc.sdk.common.SdkSettings;
import rtc.sdk.core.RtcRules;
import rtc.sdk.iface.Connection;
import rtc.sdk.iface.ConnectionListener;
import rtc.sdk.iface.Device;
import rtc.sdk.iface.DeviceListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video calls through TyRtc and the call screens; the other party is an account the test logs in. */
@RunWith(RobolectricTestRunner.class)
public class RtcCallTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every Peer created in this test; tearDown releases each one's device.
     */
    private final List<Peer> peers = new ArrayList<>();
    private ActivityController<KYMH> kymh;
    /**
     * Callback of the receiveMessage action opened by login; status messages from later calls
     * arrive here.
     */
    private Cb channel;

    /** Records what the plugin sends back to JS. */
    static class Cb extends CallbackContext {
        final List<String> messages = new ArrayList<>();

        Cb() {
            // Uses the activity's static web view, so a Cb can only be built after setUp has
            // started the activity.
            super("test", KYMH.mWebView);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            // Answers with status NO_RESULT are dropped, so counts such as the single reply to
            // makeCall include only answers that carry a message.
            if (result.getStatus() != PluginResult.Status.NO_RESULT.ordinal()) messages.add(result.getMessage());
        }

        String last() {
            // Null instead of throwing when nothing has arrived.
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    /** An account logged in to the call service in this process. */
    class Peer implements DeviceListener, ConnectionListener {
        final Device device;
        /**
         * Codes passed to onDisconnected, in order; tests read the first and second ends by index.
         */
        final List<Integer> ended = new ArrayList<>();
        /**
         * Set by dial for outgoing calls and by onNewCall for incoming ones.
         */
        Connection call;
        boolean connected;

        Peer(String user) throws Exception {
            RtcClientImpl client = new RtcClientImpl();
            // The init callback is ignored; idle runs whatever initialization posted to the main
            // looper.
            client.initialize(app, ret -> { });
            idle();
            // Asks for a capability token for user with the helper's app id and key; the token
            // string becomes the account password below.
            JSONObject token = (JSONObject) HttpManager.getInstance().getCapabilityToken(HttpManager.getInstance()
                    .CreateTokenJson(0, user, RtcHttpClient.grantedCapabiltyID, ""), RtcHelper.appId, RtcHelper.appKey).getObject();
            JSONObject options = SdkSettings.defaultDeviceSetting();
            options.put("acc.appid", RtcHelper.appId);
            options.put("acc.pwd", token.getString("capabilityToken"));
            options.put("acc.user", user);
            // The Peer is its own device listener, so incoming calls reach onNewCall.
            device = client.createDevice(options.toString(), this);
            // Registered right after the device exists, so tearDown releases it.
            peers.add(this);
            idle();
        }

        Connection dial(String user) throws Exception {
            // ci carries fixed text that ringIn checks on the in-call screen; the user argument
            // only picks the remote URI.
            JSONObject info = new JSONObject().put("uri", RtcRules.UserToRemoteUri_new(user, RtcConst.UEType_Any))
                    .put("t", RtcConst.CallType_A_V).put("ci", "doc9;DrLi;order9");
            call = device.connect(info.toString(), this);
            idle();
            return call;
        }

        /**
         * Incoming calls get this Peer as their listener too, so their connect and disconnect are
         * recorded the same way as for dialled calls.
         */
        @Override public void onNewCall(Connection c) { call = c; c.setIncomingListener(this); }
        @Override public void onConnected() { connected = true; }
        @Override public void onDisconnected(int code) { ended.add(code); connected = false; }
        @Override public void onDeviceStateChanged(int status) { }
        @Override public void onQueryStatus(int status, String des) { }
        @Override public void onSendIm(int status) { }
        @Override public void onConnecting() { }
        @Override public void onNetStatus(int status, String info) { }
        @Override public void onVideo() { }
    }

    static void idle() {
        // Runs tasks already due without moving the clock; idleFor below advances the clock so
        // delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Before
    public void setUp() {
        // Gives every media source an info entry, 1000 ms long with no preparation delay, which
        // the shadow player needs before the call screens can play their ringtone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        kymh = Robolectric.buildActivity(KYMH.class, new Intent(Intent.ACTION_MAIN)
                .setClassName("com.galralix.jlyy", "com.galralix.jlyy.KYMH")).setup();
    }

    @After
    public void tearDown() {
        // Peers first; the helper is released only when its context has been set.
        for (Peer p : peers) p.device.release();
        if (RtcHelper.context != null) RtcHelper.getInstance().release();
        idle();
        kymh.pause().stop().destroy();
    }

    private Cb exec(String action, String args) throws Exception {
        Cb cb = new Cb();
        // Calls the plugin directly; answers sent during execute are already in the returned Cb.
        KYMH.mWebView.getPluginManager().getPlugin("TyRtc").execute(action, new JSONArray(args), cb);
        return cb;
    }

    private Cb login(String user) throws Exception {
        // The channel is opened before login, since login's status is reported on it.
        channel = exec("receiveMessage", "[]");
        Cb cb = exec("login", "[\"" + user + "\"]");
        // Polls until the exact login success message arrives on the channel; the login callback
        // is returned for its own replies.
        Wait.until(() -> channel.messages.contains("{\"status\":\"LOGINSUCESS\"}"));
        return cb;
    }

    private ActivityController<RTCVideoOutActivity> callOut(String callee) throws Exception {
        // Arguments are the callee, three caller details and the call type; makeCall must answer
        // exactly once, and the out-call screen must be the next started activity.
        Cb cb = exec("makeCall", "[\"" + callee + "\",\"doc1\",\"DrWang\",\"order1\"," + RtcConst.CallType_A_V + "]");
        assertEquals(1, cb.messages.size());
        Intent started = shadowOf(kymh.get()).getNextStartedActivity();
        assertEquals(RTCVideoOutActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records startActivity, so the test builds the activity from the
        // recorded intent.
        ActivityController<RTCVideoOutActivity> out = Robolectric.buildActivity(RTCVideoOutActivity.class, started).setup();
        idle();
        return out;
    }

    /** Delivers an incoming call the way the app does: broadcast, receiver, service, screen. */
    private ActivityController<RTCVideoInActivity> ringIn(Peer caller) throws Exception {
        // The peer calls doc1; the app must then start the notify service, which starts the
        // in-call screen.
        caller.dial("doc1");
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RTCInCallNotifyReciever.NotifyService.class.getName(), service.getComponent().getClassName());
        // Opt code 1 is the value this incoming call starts the service with.
        assertEquals(1, service.getIntExtra(RTCInCallNotifyReciever.SERVICE_OPT_CODE_KEY, 0));
        // startCommand runs the service; the activity it starts is then read from the application.
        Robolectric.buildService(RTCInCallNotifyReciever.NotifyService.class, service).create().startCommand(0, 1);
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(RTCVideoInActivity.class.getName(), screen.getComponent().getClassName());
        // The expected caller is fixed as pat1, so ringIn only works with a Peer named pat1.
        assertEquals(RtcRules.UserToRemoteUri_new("pat1", RtcConst.UEType_Current), screen.getStringExtra("callNumber"));
        assertEquals("doc9;DrLi;order9", screen.getStringExtra("callInfo"));
        assertEquals(RtcConst.CallType_A_V, screen.getIntExtra("callType", 0));
        ActivityController<RTCVideoInActivity> in = Robolectric.buildActivity(RTCVideoInActivity.class, screen).setup();
        idle();
        // The screen must be ringing once set up.
        assertTrue(RTCVideoInActivity.getMediaPlayer(in.get()).isPlaying());
        return in;
    }

    @Test
    public void loginInitsClientAndReportsOnChannel() throws Exception {
        Cb cb = login("doc1");
        // The login callback's first reply is the init message, quoted as a JSON string.
        assertEquals("\"RTCClient Init success\"", cb.messages.get(0));
        assertNotNull(RtcHelper.getInstance().getGroupMgr());
        // an empty token drops the client, a second one finds none, and the next login inits it again
        for (int i = 0; i < 2; i++) {
            app.sendBroadcast(new Intent(RtcConstants.ACTION_GET_TOKEN).setPackage(app.getPackageName())
                    .putExtra("what", RtcConstants.TOKEN_OK_CODE).putExtra("arg2", ""));
            idle();
        }
        assertEquals("\"RTCClient Init success\"", login("doc1").messages.get(0));
    }

    @Test
    public void outgoingCallAnsweredShowsVideoAndHangUpReportsTime() throws Exception {
        Peer patient = new Peer("pat1");
        login("doc1");
        RTCVideoOutActivity out = callOut("pat1").get();
        assertTrue(RTCVideoOutActivity.getMediaPlayer(out).isPlaying());
        // The patient sees the caller details given to makeCall, joined with semicolons in ci.
        assertEquals("doc1;DrWang;order1", new JSONObject(patient.call.info()).getString("ci"));

        patient.call.accept(RtcConst.CallType_A_V);
        idle();
        // Answering reports SUCCESS on the channel and the ringing player is gone, so the activity
        // returns null for it.
        assertEquals("{\"status\":\"SUCCESS\"}", channel.last());
        assertNull(RTCVideoOutActivity.getMediaPlayer(out));
        assertEquals(2, RTCVideoOutActivity.getVideoLayout(out).getChildCount());
        Chronometer timer = (Chronometer) out.findViewById(R.id.chronometer_out);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Robolectric leaves the window's visibility GONE; a shown window lets the timer tick
        out.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // 2.5 s of looper time shows 00:02, whole seconds only.
        idleFor(2500);
        assertEquals("00:02", timer.getText().toString());

        out.findViewById(R.id.out_hangup).performClick();
        idle();
        // Hang-up reports COMPLETED together with the value the timer showed.
        assertEquals("{\"status\":\"COMPLETED\",\"timer\":\"00:02\"}", channel.last());
        assertTrue(out.isFinishing());
        assertEquals(200, (int) patient.ended.get(0));
    }

    @Test
    public void outgoingCallToOfflineUserTellsAndCloses() throws Exception {
        login("doc1");
        RTCVideoOutActivity out = callOut("nobody").get();
        assertEquals("对方不在线...", ((TextView) out.findViewById(R.id.outtips)).getText().toString());
        assertEquals("{\"status\":\"NOANSWER\"}", channel.last());
        assertTrue(RTCVideoOutActivity.getMediaPlayer(out).isPlaying());
        // After 2.5 s the screen has closed by itself, and the channel holds just two messages,
        // the login success and NOANSWER.
        idleFor(2500);
        assertTrue(out.isFinishing());
        assertEquals(2, channel.messages.size());
    }

    @Test
    public void incomingCallRejected() throws Exception {
        login("doc1");
        Peer patient = new Peer("pat1");
        RTCVideoInActivity in = ringIn(patient).get();
        in.findViewById(R.id.in_reject).performClick();
        idle();
        assertEquals("你已拒绝对方的视频会诊", ((TextView) in.findViewById(R.id.intips)).getText().toString());
        assertTrue(in.isFinishing());
        // The caller's call ends with code 603 after the reject.
        assertEquals(603, (int) patient.ended.get(0));
        // The helper drops its connection once the call is rejected.
        assertNull(RtcHelper.getInstance().getConnection());
    }

    @Test
    public void incomingCallAnsweredSecondCallerBusyCallerHangsUp() throws Exception {
        login("doc1");
        Peer patient = new Peer("pat1");
        ActivityController<RTCVideoInActivity> controller = ringIn(patient);
        RTCVideoInActivity in = controller.get();
        in.findViewById(R.id.in_answer).performClick();
        idle();
        assertTrue(patient.connected);
        assertEquals(View.VISIBLE, in.findViewById(R.id.chronometer_in).getVisibility());
        assertEquals(2, RTCVideoInActivity.getVideoLayout(in).getChildCount());

        Peer other = new Peer("pat2");
        other.dial("doc1");
        // A second caller while a call is up ends at once with code 486.
        assertEquals(486, (int) other.ended.get(0));

        patient.call.disconnect();
        idle();
        assertTrue(in.isFinishing());
        controller.pause().stop().destroy();
        // The check's message argument shows the actual last message when it does not start with
        // COMPLETED.
        assertTrue(channel.last(), channel.last().startsWith("{\"status\":\"COMPLETED\""));
    }

    @Test
    public void headsetSwitchesSpeakerCancelAndLogout() throws Exception {
        Peer patient = new Peer("pat1");
        login("doc1");
        RTCVideoOutActivity out = callOut("pat1").get();
        android.media.AudioManager audio = RTCVideoOutActivity.getAudioManager(out);
        // Headset state 1 must turn the speaker off and state 0 must turn it back on.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
        assertTrue(!audio.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle();
        assertTrue(audio.isSpeakerphoneOn());

        out.findViewById(R.id.out_cancel).performClick();
        idle();
        assertEquals("{\"status\":\"CANCELED\"}", channel.last());
        // Cancelling before an answer ends the patient's call with code 487.
        assertEquals(487, (int) patient.ended.get(0));

        Cb cb = exec("logout", "[]");
        // logout answers exactly once; a later dial to doc1 then ends with a second code, 480, in
        // patient.ended.
        assertEquals(1, cb.messages.size());
        patient.dial("doc1");
        assertEquals(480, (int) patient.ended.get(1));
    }
}
