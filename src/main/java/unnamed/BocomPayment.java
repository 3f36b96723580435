/*
 * Runs the Bocom payment flow for a Cordova plugin. startPayment spawns a thread that asks the app
 * server for order details and opens B2CActivity with them. startQueryThread asks the server
 * whether the trade succeeded. Both paths report only through the shared CallbackContext and write
 * server values into the caller's params map. The query reads the orderNo that doPayment stored,
 * so it depends on a successful doPayment first. The toast field is shared with ToastRunnable so
 * repeated messages reuse one Toast.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.dravonex.kymh.payment.bocom.B2CActivity;
import com.galralix.jlyy.R;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class BocomPayment {
	private ProgressDialog progressDialog;
	private String errorMessage;
	/**
	 * This is the caller's own map, read and also written to, so after a successful run the caller
	 * sees orderNo, merchNo and orderDate in it.
	 */
	private Map<String, String> params = null;
	/**
	 * ToastRunnable creates this on first use and reuses it afterwards.
	 */
	Toast toast = null;
	CordovaPlugin plugin;	
	CallbackContext callbackContext;
	public BocomPayment(CordovaPlugin  plugin,Map<String, String> params,CallbackContext callbackcontext){
		this.params = params;
		this.plugin = plugin;
		this.callbackContext = callbackcontext;
	}
	public void startPayment() {
		launchPayThread();
	}
	private void launchPayThread() {
		BocomPayThread payThread = new BocomPayThread(this);
		payThread.start();
	}
	
	public void startQueryThread(){
		BocomQueryThread queryThread = new BocomQueryThread(this);
		queryThread.start();
	}
	
	/**
	 * Runs on BocomPayThread. Each failing step records errorMessage and returns early, and the
	 * finally block then sends that message as one ERROR result. On success no result is sent here
	 * and the callback is left open.
	 */
	final void doPayment() {
		try {
			// 获取订单信息
			StringBuilder urlBuilder = new StringBuilder(plugin.cordova.getActivity().getString(R.string.ServerUrl));
			urlBuilder.append("payment/action/PaymentActionC.jspx?op=bocomPayment");
			urlBuilder.append("&loc=c");
			urlBuilder.append("&out_trade_no=").append(params.get("out_trade_no"));
			urlBuilder.append("&hospitalID=").append(params.get("hospitalID"));
			urlBuilder.append("&USER_ID=").append(params.get("user_id"));
			// Only subject and body are URL-encoded; the other values are appended as they are.
			urlBuilder.append("&SUBJECT=").append(URLEncoder.encode(params.get("subject"), "UTF-8"));
			urlBuilder.append("&BODY=").append(URLEncoder.encode(params.get("body"), "UTF-8"));
			urlBuilder.append("&AMOUNT=").append(params.get("total_fee"));
			urlBuilder.append("&payment_type=").append(params.get("payment_type"));
			urlBuilder.append("&transType=").append("01");
			urlBuilder.append("&opVersion=").append(AppVersionUtils.getVersionName(plugin.cordova.getActivity()));
			System.out.println(urlBuilder.toString());
			String resultStr = HttpUtil.get(urlBuilder.toString());
			// A null or empty reply is treated the same as a connection failure.
			if (resultStr == null || resultStr.length() == 0) {
				errorMessage = "连接服务器异常！";
				return;
			}

			JSONObject json = new JSONObject(resultStr);
			if (!json.getBoolean("success")) {
				errorMessage = "连接服务器异常！";
				return;
			}

			// content holds a JSON object encoded as a string, so it is parsed a second time.
			JSONObject data = new JSONObject(json.getString("content"));
			params.put("orderNo", data.getString("orderNo"));
			params.put("merchNo", data.getString("merchNo"));
			params.put("orderDate", data.getString("orderDate"));

			Intent intent = new Intent(plugin.cordova.getActivity(), B2CActivity.class);
			intent.putExtra("merchNo", params.get("merchNo"));
			intent.putExtra("orderNo", params.get("orderNo"));
			intent.putExtra("orderDate", params.get("orderDate"));
			// This call passes request code 0 for the launched activity's result.
			plugin.cordova.startActivityForResult(plugin, intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = "连接服务器异常！";
		} finally {
			// 取消显示
			if (this.progressDialog != null) {
				this.progressDialog.cancel();
			}
			// The catch also reaches this point, for example on a missing key or a non-boolean
			// success field.
			if (errorMessage != null) {
				callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,errorMessage));
			}
		}
	}
	
	

	/**
	 * 显示Progress Dialog
	 */
	private void showProgressDialog() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			progressDialog = new ProgressDialog(plugin.cordova.getActivity());
		} else {
			progressDialog = new ProgressDialog(plugin.cordova.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在加载...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 显示支付结果
	 * 
	 * @param message
	 *            支付结果
	 * @param resultCode
	 *            错误码
	 * 0 表示支付失败 ,1 表示支付成功
	 */
	public void showResultDialog(String message, int resultCode) {
		// The result reaches the callback only when the user presses the button, through
		// PaymentResultListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(plugin.cordova.getActivity());
		builder.setMessage(message);
		builder.setInverseBackgroundForced(true);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new PaymentResultListener(this,resultCode));
		builder.create().show();
	}
	
	private void showToast(String msg){
		// queryPaymentStatus runs on a worker thread, and Toasts have to be shown on the UI
		// thread, so the work is posted there.
		plugin.cordova.getActivity().runOnUiThread(new ToastRunnable(this,msg));
	}
	

	/**
	 * Runs on BocomQueryThread and looks up the trade by the orderNo that doPayment stored.
	 * TRADE_STATUS "1" yields OK, and any other status yields an ERROR plus a toast. An empty or
	 * unsuccessful reply, or any parse failure, goes through the catch with its own distinct error
	 * message.
	 */
	public void queryPaymentStatus() {
		try {
			//订单处理
			StringBuilder urlBuilder = new StringBuilder(plugin.cordova.getActivity().getString(R.string.ServerUrl));
			urlBuilder.append("payment/action/PaymentActionC.jspx?op=singleTradeQuery");
			urlBuilder.append("&loc=c");
			urlBuilder.append("&out_trade_no=").append(params.get("orderNo"));
			
			String resultStr = HttpUtil.get(urlBuilder.toString());


			if (resultStr == null || resultStr.length() == 0) {
				throw new Exception("链接系统异常");
			}

			JSONObject json = new JSONObject(resultStr);
			if (json.getBoolean("success")) {
				// The reply here is read from data, again as a JSON string that is parsed a second
				// time.
				JSONObject data = new JSONObject(json.getString("data"));
				if ("1".equals(data.getString("TRADE_STATUS"))) {
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,"支付成功"));
					System.out.println("------支付成功");
				} else {//支付失败
					showToast("支付失败，请确认是否正确支付！");
					callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"支付失败"));
					System.out.println("------支付失败");
				}
			} else {
				throw new Exception("链接系统异常");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("支付异常，请确认是否正确支付！");
			callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"支付异常"));
			System.out.println("------支付异常");
		}
	}
	}
