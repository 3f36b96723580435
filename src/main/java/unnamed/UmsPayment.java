/*
 * Runs the Ums payment flow for a Cordova plugin. startPayment runs doPayment on a UmsPayThread,
 * which asks the app server for a payment payload and hands it, with the trade number, to
 * UmsActivity. Only failures are reported to the CallbackContext here; success leaves the callback
 * open.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;

import com.hxcr.umspay.util.Utils;
import com.dravonex.kymh.payment.umspay.UmsActivity;
import com.galralix.jlyy.R;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

/**
 * Ums支付处理.
 */
public class UmsPayment {
	private ProgressDialog progressDialog;
	private String errorMessage;
	private Map<String, String> params = null;
	private CallbackContext callbackContext;
	private CordovaPlugin plugin;
	public UmsPayment(CordovaPlugin plugin,Map<String, String> params, CallbackContext callbackContext){
		this.plugin = plugin;
		this.params = params;
		this.callbackContext = callbackContext;
		// Passes the host app's package name to the payment library at construction, before any
		// payment starts.
		Utils.setPackageName(plugin.cordova.getActivity().getPackageName());
	}
	
	public void startPayment() {
		launchPayThread();
	}

	private void launchPayThread() {
		UmsPayThread payThread = new UmsPayThread(this);
		payThread.start();
	}

	/**
	 * Uses op=usmpayPayment and transType 01. Each failure sets errorMessage, and the finally
	 * block sends it as a single ERROR result.
	 */
	final void doPayment() {
		try {
			// 获取订单信息
			StringBuilder urlBuilder = new StringBuilder(plugin.cordova.getActivity().getString(R.string.ServerUrl));
			urlBuilder.append("payment/action/PaymentActionC.jspx?op=usmpayPayment");
			urlBuilder.append("&loc=c");
			urlBuilder.append("&out_trade_no=").append(params.get("out_trade_no"));
			urlBuilder.append("&hospitalID=").append(params.get("hospitalID"));
			urlBuilder.append("&USER_ID=").append(params.get("user_id"));
			urlBuilder.append("&SUBJECT=").append(URLEncoder.encode(params.get("subject"), "UTF-8"));
			urlBuilder.append("&BODY=").append(URLEncoder.encode(params.get("body"), "UTF-8"));
			urlBuilder.append("&AMOUNT=").append(params.get("total_fee"));
			urlBuilder.append("&payment_type=").append(params.get("payment_type"));
			urlBuilder.append("&transType=").append("01");
			urlBuilder.append("&opVersion=").append(AppVersionUtils.getVersionName(plugin.cordova.getActivity()));
			System.out.println(urlBuilder.toString());
			String resultStr = HttpUtil.get(urlBuilder.toString());
			if (resultStr == null || resultStr.length() == 0) {
				errorMessage = "连接服务器异常！";
				return;
			}

			JSONObject json = new JSONObject(resultStr);
			if (!json.getBoolean("success")) {
				errorMessage = "连接服务器异常！";
				return;
			}

			// content is passed through unparsed as a string and is also stored in the caller's
			// params map.
			params.put("content", json.getString("content"));
			String content = json.getString("content");
			System.out.println(content);
			Intent intent = new Intent(plugin.cordova.getActivity(),UmsActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("out_trade_no", params.get("out_trade_no"));
			// Request code 0, the same code the other payment classes here use.
			plugin.cordova.startActivityForResult(plugin, intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "连接服务器异常！";
		} finally {
			// 取消显示
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
			}
			if (errorMessage != null) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,errorMessage));
			}
		}
	}
	
	/**
	 * 显示Progress Dialog
	 */
	private void showProgressDialog() {
		// Below Honeycomb the holo theme constant is not available, so the plain constructor is
		// used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			progressDialog = new ProgressDialog(plugin.cordova.getActivity());
		} else {
			progressDialog = new ProgressDialog(plugin.cordova.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		}
		// The spinner cannot be dismissed by the user; when progressDialog is set, doPayment's
		// finally block cancels it.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
