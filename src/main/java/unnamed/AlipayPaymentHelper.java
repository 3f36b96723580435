/*
 * Drives one payment for a Cordova plugin call. startPayment starts RequestOrderThread, which
 * calls requestAlipayOrder to fetch a signed order string from the server. payWithAlipaySdk then
 * runs AlipayPayTask on another thread, and PayResultHandler reports the outcome to the callback.
 * The static isPaying flag is shared by every instance and blocks a second payment while one is
 * running; each failure path here and AlipayPayTask reset it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.galralix.jlyy.R;

import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class AlipayPaymentHelper {
    static final int MSG_PAY_RESULT = 1;
    /**
     * PayResultHandler binds to the Looper of the thread that builds this helper, so build it on a
     * thread that has one, such as the main thread; results are delivered there.
     */
    @SuppressLint("HandlerLeak")
    Handler payHandler = new PayResultHandler(this);
    CordovaPlugin plugin;
    private Map<String, String> params;
    CallbackContext callback;
    public static Boolean isPaying = false;

    public AlipayPaymentHelper(CordovaPlugin plugin, Map<String, String> params, CallbackContext callbackContext) {
        this.plugin = plugin;
        this.params = params;
        this.callback = callbackContext;
    }

    public void startPayment() {
        // A call made while a payment is running is dropped, and no callback result is sent for
        // it.
        if(!isPaying) {
            isPaying = true;
            this.startOrderThread();
        }

    }

    private void startOrderThread() {
        (new RequestOrderThread(this)).start();
    }

    final void requestAlipayOrder() {
        try {
            String serverUrl = this.plugin.cordova.getActivity().getString(R.string.ServerUrl);
            // Query values are taken from params as given; a missing key is joined in as the text
            // null.
            String alipayOrderUrl = serverUrl + "payment/action/PaymentActionC.jspx?op=alipayPayment&loc=c&hospitalID=" + this.params.get("hospitalID") + "&out_trade_no=" + this.params.get("out_trade_no") + "&payment_type=" + this.params.get("payment_type") + "&transType=09" + "&opVersion=" + AppVersionUtils.getVersionName(this.plugin.cordova.getActivity());
            String responseData = HttpUtil.get(alipayOrderUrl);
            if(responseData != null && responseData.length() != 0) {
                JSONObject json = new JSONObject(responseData);
                if(!json.getBoolean("success")) {
                    this.callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "连接服务器异常！"));
                    isPaying = false;
                } else {
                    // The reply must hold success true and a data field whose text parses as a
                    // JSON object carrying ANDROID_PAY_INFO; a missing key throws and ends in the
                    // catch below.
                    json = new JSONObject(json.getString("data"));
                    String signValue = json.getString("ANDROID_PAY_INFO");
                    this.payWithAlipaySdk(signValue);
                }
            } else {
                this.callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "连接服务器异常！"));
                isPaying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "连接服务器异常！"));
            isPaying = false;
        }

    }

    private void payWithAlipaySdk(String orderInfo) {
        AlipayPayTask payTask = new AlipayPayTask(this, orderInfo);
        Thread payThread = new Thread(payTask);
        payThread.start();
    }
}
