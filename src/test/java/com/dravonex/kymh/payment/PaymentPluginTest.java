/*
 * Drives each action of the Payment plugin on a fully set-up KYMH activity while a loopback
 * TestServer answers the payment endpoints with canned JSON. Each test calls execute through pay,
 * then checks three things: the query the plugin sent, the payment activity it started for result
 * with request code 0, and the extras copied from the server reply. The payment activity's result
 * is fed back into KYMH, and the answer is awaited in the CallbackLog because it arrives after
 * execute returns. Routes can be replaced mid-test to make the server refuse a step.
 */
package com.dravonex.kymh.payment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.dravonex.kymh.KYMH;
import com.dravonex.kymh.payment.allinpay.AllinActivity;
import com.dravonex.kymh.payment.bocom.B2CActivity;
import com.dravonex.kymh.payment.quyipay.QYPayActivity;
import com.dravonex.kymh.payment.umspay.UmsActivity;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AlipayPlugin;
import unnamed.CallbackLog;
import unnamed.TestServer;
import unnamed.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Payment plugin's actions against a loopback server answering the payment endpoints. */
@RunWith(RobolectricTestRunner.class)
public class PaymentPluginTest {
    /**
     * Common path prefix of the payment endpoints; op selects the operation, and the tests look up
     * recorded requests by their op value.
     */
    private static final String ACTION = "payment/action/PaymentActionC.jspx?op=";
    private TestServer server;
    private ActivityController<KYMH> controller;
    private KYMH activity;

    @Before
    public void setUp() throws Exception {
        // Each route answers one operation with a success body whose data or content fields come
        // back as intent extras, e.g. payHandle's payData PD and mode 00 become pay_data and
        // server_model.
        server = new TestServer()
                .route(ACTION + "alipayPayment", "{\"success\":true,\"data\":{\"ANDROID_PAY_INFO\":\"partner=P&sign=S\"}}")
                .route("apppay/action/PayActionC.jspx?op=payHandle", "{\"success\":true,\"data\":{\"payData\":\"PD\",\"mode\":\"00\"}}")
                .route(ACTION + "bocomPayment", "{\"success\":true,\"content\":{\"orderNo\":\"O1\",\"merchNo\":\"M1\",\"orderDate\":\"20240101\"}}")
                .route(ACTION + "singleTradeQuery", "{\"success\":true,\"data\":{\"TRADE_STATUS\":\"0\"}}")
                .route(ACTION + "usmpayPayment", "{\"success\":true,\"content\":\"UMS-CONTENT\"}")
                .route(ACTION + "qyPay", "{\"success\":true,\"data\":{\"out_trade_no\":\"Q9\",\"modeType\":\"01\"}}");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.galralix.jlyy", "com.dravonex.kymh.KYMH");
        // setup takes the activity through create, start and resume, so the web view and its
        // plugin manager exist before a test runs.
        controller = Robolectric.buildActivity(KYMH.class, launch).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Ends the activity lifecycle and then stops the loopback server so neither outlives the
        // test.
        controller.pause().stop().destroy();
        server.stop();
    }

    private CallbackLog pay(String action) throws Exception {
        // Every action gets the same order: payment_type 1, total 0.01 and a Chinese subject and
        // body, which the allinpay test expects UTF-8 percent-encoded in the query.
        JSONObject order = new JSONObject().put("hospitalID", "H1").put("out_trade_no", "T1").put("payment_type", "1")
                .put("user_id", "U1").put("subject", "挂号费").put("body", "门诊 挂号").put("total_fee", "0.01");
        CallbackLog answer = new CallbackLog(KYMH.mWebView);
        // execute must return true for the action to count as handled; the actual answer is logged
        // later in the CallbackLog.
        assertTrue(KYMH.mWebView.getPluginManager().getPlugin("Payment").execute(action, new JSONArray().put(order), answer));
        return answer;
    }

    /** Waits for the payment activity the helper starts from its thread. */
    private Intent startedPayment(Class<? extends Activity> payActivity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda store the polled entry, since captured locals must
        // be effectively final.
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult consumes the entry it returns, so the poll keeps the
        // first non-null one.
        Wait.until(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
        assertEquals(payActivity.getName(), started[0].intent.getComponent().getClassName());
        assertEquals(0, started[0].requestCode);
        return started[0].intent;
    }

    /** Runs the stand-in payment activity on the intent and hands its answer back to KYMH. */
    private void standInAnswers(Class<? extends Activity> payActivity, Intent intent) {
        // Only create is run: the payment activity must already be finishing after onCreate, and
        // its result code and data are then forwarded to KYMH.
        Activity standIn = Robolectric.buildActivity(payActivity, intent).create().get();
        assertTrue(standIn.isFinishing());
        // receiveResult matches this intent to the request made with it and calls KYMH's
        // onActivityResult with request code 0.
        shadowOf(activity).receiveResult(intent, shadowOf(standIn).getResultCode(), shadowOf(standIn).getResultIntent());
    }

    private static void assertError(String message, CallbackLog answer) throws Exception {
        // Polls until an answer is logged, because the payment flow answers after execute has
        // returned.
        Wait.until(() -> answer.last() != null);
        // getStatus returns an int, so the expected status is compared by its ordinal.
        assertEquals(PluginResult.Status.ERROR.ordinal(), answer.last().getStatus());
        assertEquals(message, answer.last().getStrMessage());
    }

    private void helperAppMissingOpensInstallDialog(String action, Class<? extends Activity> payActivity, String message)
            throws Exception {
        CallbackLog answer = pay(action);
        Intent intent = startedPayment(payActivity);
        // A cancelled result carrying pay_result plugin_not_found models a missing helper app: the
        // plugin answers the generic failure and KYMH shows a dialog with the install message.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, new Intent().putExtra("pay_result", "plugin_not_found"));
        assertError("支付失败", answer);
        // getLatestDialog is the most recent dialog shown, so it must come from this result.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void alipayCancelReachesJsAndAnotherPaymentCanStart() throws Exception {
        // The first alipay call answers Error after sending alipayPayment with transType 09 and
        // the order's hospital, trade number and payment type.
        assertError("Error", pay("alipay"));
        assertTrue(server.last("op=alipayPayment").endsWith(
                "op=alipayPayment&loc=c&hospitalID=H1&out_trade_no=T1&payment_type=1&transType=09&opVersion=2.3.9"));
        // A second payment is started only once AlipayPlugin.paying is false again; the count of 2
        // shows it reached the server as well.
        Wait.until(() -> !AlipayPlugin.paying);
        assertError("Error", pay("alipay"));
        assertEquals(2, server.count("op=alipayPayment"));
    }

    @Test
    public void allinpay() throws Exception {
        CallbackLog answer = pay("allinpay");
        Intent intent = startedPayment(AllinActivity.class);
        assertEquals("PD", intent.getStringExtra("pay_data"));
        assertEquals("00", intent.getStringExtra("server_model"));
        // endsWith fixes the order of the query parameters; subject and body are UTF-8
        // percent-encoded, with the space in the body sent as +.
        assertTrue(server.last("op=payHandle").endsWith("op=payHandle&hospitalID=H1&USER_ID=U1&SUBJECT=%E6%8C%82%E5%8F%B7%E8%B4%B9"
                + "&BODY=%E9%97%A8%E8%AF%8A+%E6%8C%82%E5%8F%B7&AMOUNT=0.01&TRADE_NO=T1&TRANS_CODE=01&opVersion=2.3.9&PAY_TYPE=1"));
        // The payment activity run on this intent returns a result that KYMH turns into the
        // generic failure answer.
        standInAnswers(AllinActivity.class, intent);
        assertError("支付失败", answer);
        // A second payment on the same activity checks the missing-helper path and its install
        // dialog.
        helperAppMissingOpensInstallDialog("allinpay", AllinActivity.class, "您需要下载或安装最新的通联移动支付插件");
    }

    @Test
    public void umspay() throws Exception {
        CallbackLog answer = pay("umspay");
        Intent intent = startedPayment(UmsActivity.class);
        assertEquals("UMS-CONTENT", intent.getStringExtra("content"));
        assertEquals("T1", intent.getStringExtra("out_trade_no"));
        // The UMS helper's static package name is set to the package named in the launch intent,
        // com.galralix.jlyy.
        assertEquals("com.galralix.jlyy", com.hxcr.umspay.util.Utils.packageName);
        assertTrue(server.last("op=usmpayPayment").contains("&AMOUNT=0.01&payment_type=1&transType=01&opVersion=2.3.9"));
        standInAnswers(UmsActivity.class, intent);
        assertError("支付失败", answer);
    }

    @Test
    public void quyipay() throws Exception {
        CallbackLog answer = pay("quyipay");
        Intent intent = startedPayment(QYPayActivity.class);
        // The extra carries the trade number from the qyPay reply, Q9, not the order's T1 that was
        // sent in the request.
        assertEquals("Q9", intent.getStringExtra("out_trade_no"));
        assertEquals("01", intent.getStringExtra("modeType"));
        assertTrue(server.last("op=qyPay").contains("&out_trade_no=T1&hospitalID=H1&USER_ID=U1"));
        assertTrue(server.last("op=qyPay").contains("&AMOUNT=0.01&payment_type=1&transType=02&opVersion=2.3.9"));
        standInAnswers(QYPayActivity.class, intent);
        assertError("支付失败", answer);
        helperAppMissingOpensInstallDialog("quyipay", QYPayActivity.class, "您需要下载或安装最新的银联手机支付插件");
    }

    @Test
    public void bocomQueriesTheServerAfterTheB2CPage() throws Exception {
        CallbackLog answer = pay("bocompay");
        Intent intent = startedPayment(B2CActivity.class);
        assertEquals("M1", intent.getStringExtra("merchNo"));
        assertEquals("O1", intent.getStringExtra("orderNo"));
        assertEquals("20240101", intent.getStringExtra("orderDate"));
        assertTrue(server.last("op=bocomPayment").contains("&loc=c&out_trade_no=T1&hospitalID=H1&USER_ID=U1"));
        standInAnswers(B2CActivity.class, intent);
        assertError("支付失败", answer);
        // After the B2C page the plugin queries the trade by O1, the orderNo from the bocomPayment
        // reply; TRADE_STATUS 0 yields the failure answer and a toast.
        assertTrue(server.last("op=singleTradeQuery").endsWith("op=singleTradeQuery&loc=c&out_trade_no=O1"));
        assertEquals("支付失败，请确认是否正确支付！", ShadowToast.getTextOfLatestToast());
        // a refused status query still answers
        server.route(ACTION + "singleTradeQuery", "{\"success\":false}");
        CallbackLog refused = pay("bocompay");
        standInAnswers(B2CActivity.class, startedPayment(B2CActivity.class));
        assertError("支付异常", refused);
    }

    @Test
    public void serverRefusalIsAConnectionError() throws Exception {
        // A reply with success false ends the call at the server step, and the null check confirms
        // no payment activity was started.
        server.route(ACTION + "qyPay", "{\"success\":false}");
        assertError("连接服务器异常！", pay("quyipay"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
