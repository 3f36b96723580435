/*
 * Runs an Alipay payment for a Cordova plugin across two worker threads. startPay starts
 * PaymentRequestThread, which calls requestPayInfo to fetch the signed order string from the
 * server over HTTP. startAlipay then hands that string to AlipayPluginPayTask on a second thread,
 * and its result comes back to PaymentResultHandler through resultHandler. The static paying flag
 * is shared by every instance and blocks a new payment until a failure branch here or the pay task
 * clears it.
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

/**
 * 支付宝支付插件程序
 *
 */
public class AlipayPlugin {

	public static Boolean paying = false;
	
	/**
	 * 支付宝支付原cordova插件对象
	 */
	CordovaPlugin plugin;
	
	/**
	 * 用以存储与支付相关参数
	 */
	private Map<String, String> params;
	
	/**
	 * 支付操作完成后产生的回调上下文对象
	 */
	CallbackContext callback;
	

	public AlipayPlugin(CordovaPlugin plugin, Map<String, String> params, CallbackContext callbackContext) {
		
		super();
		this.plugin = plugin;
		this.params = params;
		this.callback = callbackContext;
	}

	/**
	 * A call made while paying is true is dropped without sending anything to the callback, so
	 * that caller never gets an answer.
	 */
	public void startPay() {
		if (!paying) {
			paying = true;
			startRequest();
		}
	}
	
	private void startRequest() {
		PaymentRequestThread paymentRequestThread = new PaymentRequestThread(this);
		paymentRequestThread.start();
	}

	final void requestPayInfo() {
		try {
			// The query string is built from params; a missing key makes Map.get return null,
			// which is concatenated as the text null.
			String url = plugin.cordova.getActivity().getString(R.string.ServerUrl) + "payment/action/PaymentActionC.jspx?"
					+ "op=alipayPayment&loc=c&hospitalID=" + this.params.get("hospitalID") + "&out_trade_no=" + this.params.get("out_trade_no")
	        		+ "&payment_type=" + this.params.get("payment_type") + "&transType=09" 
	        		+ "&opVersion=" + AppVersionUtils2.getVersionName(plugin.cordova.getActivity());
	    	    
			String resultString = HttpUtil.get(url);
			if(resultString == null || resultString.length() == 0) {
				callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "连接服务器异常！"));
				paying = false;
				return;
			} else {
				JSONObject commonReturnJson = new JSONObject(resultString);
				boolean success = commonReturnJson.getBoolean("success");
				// Each failure branch reports an error and clears paying before returning, so
				// startPay can be called again.
				if(!success) {
					callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "连接服务器异常！"));
					paying = false;
					return;
				} else {
					// The server's data field holds JSON as a string, so it is parsed a second
					// time.
					JSONObject jData = new JSONObject(commonReturnJson.getString("data"));
					startAlipay(jData.getString("ANDROID_PAY_INFO"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, "连接服务器异常！"));
			paying = false;
		}
	}
	
	/**
	 * The handler is built during field initialisation, so it binds to the looper of the thread
	 * that constructs this plugin, and pay results are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler resultHandler = new PaymentResultHandler(this);
	static final int PAY_RESULT = 1;

	private void startAlipay(String signedPayParams) {
		AlipayPluginPayTask alipayPayTask = new AlipayPluginPayTask(this, signedPayParams);
		Thread payThread = new Thread(alipayPayTask);
		payThread.start();	
	}

}
