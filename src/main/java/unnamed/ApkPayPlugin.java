/*
 * Drives a payment request for a Cordova plugin and the download of a helper installer package.
 * startPayment hands requestPayData to a PayRequestThread, which builds a GET URL from params and,
 * on a successful JSON reply, starts AllinActivity with the returned pay data and mode; failures
 * go back as an error result on callbackContext. Separately, showInstallDialog leads via
 * RetryClickListener to showDownloadDialog, which runs ApkPayDownloadTask on a new thread. That
 * task and the dialog listeners share downloadProgress, cancelled, apkDir and downloadDialog with
 * this object, and UpdateHandler turns the task's messages into progress updates and finally
 * installApk.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.dravonex.kymh.payment.allinpay.AllinActivity;
import com.galralix.jlyy.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class ApkPayPlugin {

	/**
	 * Message codes posted by the download thread and handled by UpdateHandler.
	 */
	static final int MSG_PROGRESS = 0x1;
	static final int MSG_FINISHED = 0x2;

	private ProgressDialog loadingDialog; 

	/**
	 * Read by requestPayData, which uses the keys hospitalID, user_id, subject, body, total_fee,
	 * out_trade_no and payment_type.
	 */
	private Map<String, String> params = null;
	/**
	 * Once set, the finally block of requestPayData reports it as an error result.
	 */
	private String errorMessage;
	
	/**
	 * Gives access to the host activity; it is also the plugin that receives the payment
	 * activity's result.
	 */
	CordovaPlugin plugin;

	private CallbackContext callbackContext;


	public ApkPayPlugin(CordovaPlugin plugin, Map<String,String> params,
			CallbackContext callbackContext) {
		super();
		this.params = params;
		this.plugin = plugin;
		this.callbackContext=callbackContext;
	}

	public void startPayment() {
		// The request does network I/O, so it runs on its own thread rather than the caller's.
		runPayThread();
	}

	// ****************************************************************************
	// 请求支付数据
	// ****************************************************************************
	/**
	 * 请求Pay数据线程
	 */
	private void runPayThread() {
		PayRequestThread action = new PayRequestThread(this);
		action.start();
	}

	/**
	 * Pay数据请求
	 */
	final void requestPayData() {
		// Only subject and body are URL-encoded; the other values are appended as given, so they
		// must not hold characters such as & or =. A missing subject or body makes
		// URLEncoder.encode throw, which ends in the catch below.
		try {
			// 组织请求参数
			String url = plugin.cordova.getActivity().getString(
					R.string.ServerUrl)
					+ "apppay/action/PayActionC.jspx?"
					+ "op=payHandle"
					+ "&hospitalID="
					+ params.get("hospitalID")
					+ "&USER_ID="
					+ params.get("user_id")
					+ "&SUBJECT="
					+ URLEncoder.encode(params.get("subject"), "UTF-8")
					+ "&BODY="
					+ URLEncoder.encode(params.get("body"), "UTF-8")
					+ "&AMOUNT="
					+ params.get("total_fee")
					+ "&TRADE_NO="
					+ params.get("out_trade_no")
					+ "&TRANS_CODE="
					+ "01"
					+ "&opVersion="
					+ AppVersionUtils.getVersionName(plugin.cordova
							.getActivity())
					+ "&PAY_TYPE=" + params.get("payment_type");
			// 发送请求
			System.out.println(url);
			// A null or empty reply is treated like a failure.
			String returnmsg = HttpUtil.get(url);

			// 解析返回Json
			if (returnmsg == null || returnmsg.length() == 0) {
				errorMessage="连接服务器异常！";
				return;
			} else {
				JSONObject json = new JSONObject(returnmsg);
				// The reply must be a JSON object with a boolean success and, on success, a data
				// object holding string fields payData and mode; a missing key throws and is
				// reported by the catch.
				if (!json.getBoolean("success")) {
					errorMessage="连接服务器异常！";
					return;
				} else {
					JSONObject data = json.getJSONObject("data");
					String payData = data.getString("payData");
					String server_model = data.getString("mode");

					// No result is sent on this path; the activity is started with request code 0
					// and its result goes to plugin.
					Intent intent = new Intent(
							plugin.cordova.getActivity(),
							AllinActivity.class);
					// 通联支付数据
					intent.putExtra("pay_data", payData);
					// 服务器类型
					intent.putExtra("server_model", server_model);
					// 启动支付
					plugin.cordova.startActivityForResult(plugin,intent, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
				errorMessage="连接服务器异常！";
		}finally{
			// Runs on every path, including the early returns, so the spinner is closed and any
			// failure reaches the callback.
			if(loadingDialog != null){
				loadingDialog.cancel();
			}
			if(errorMessage!=null){
				callbackContext.sendPluginResult(new PluginResult(
						PluginResult.Status.ERROR, errorMessage));
			}
		}
	}

	/**
	 * OK leads to showDownloadDialog through RetryClickListener; Cancel only closes the prompt.
	 */
	public void showInstallDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(plugin.cordova.getActivity());
		builder.setMessage("您需要下载或安装最新的通联移动支付插件");
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("取消", new DismissClickListener(this));
		builder.setPositiveButton("确定", new RetryClickListener(this));
		builder.create().show();
	}

	// ****************************************************************************
	// 安装APKEx
	// ****************************************************************************

	final void showDownloadDialog() {
		// Reset before the dialog shows it; the download thread then updates it.
		downloadProgress = 0;
		// The themed ProgressDialog constructor needs API 11, so older devices get the default
		// theme.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			downloadDialog = new ProgressDialog(plugin.cordova.getActivity());
		} else {
			downloadDialog = new ProgressDialog(plugin.cordova.getActivity(),
					ProgressDialog.THEME_HOLO_LIGHT);
		}
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("通联移动支付服务");
		downloadDialog.setIcon(R.drawable.ic_action_next_item);
		downloadDialog.setMessage("正在下载，请耐心等待...");
		downloadDialog.setMax(100);
		downloadDialog.setProgress(downloadProgress);
		downloadDialog.setIndeterminate(false);
		// Back and outside touches are ignored, so before completion the Cancel button, which sets
		// cancelled, is the only way out.
		downloadDialog.setCancelable(false);
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new ApkPayCancelDownloadListener(this));
		downloadDialog.show();
		// Started after show() so the handler's progress and finish messages find downloadDialog
		// already set.
		startDownloadThread();
	}

	/**
	 * One task instance, created with this plugin as owner during construction, is reused for
	 * every download.
	 */
	private Runnable downloadTask = new ApkPayDownloadTask(this);
	
	private void startDownloadThread() {
		new Thread(downloadTask).start();
	}

	ProgressDialog downloadDialog;

	/**
	 * Percent 0 to 100, written by the download thread and read by UpdateHandler.
	 */
	int downloadProgress;

	/**
	 * Read by the download loop; only ApkPayCancelDownloadListener writes it, always to true.
	 */
	boolean cancelled = false;

	/**
	 * Created with the plugin, so it delivers on the Looper of the constructing thread, keeping
	 * dialog updates off the download thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new UpdateHandler(this);

	/**
	 * Set by the download task, always with a trailing separator, and read by installApk.
	 */
	String apkDir;

	final boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing if the file is missing, e.g. when the download failed before creating it.
	 */
	final void installApk() {
		File apkfile = new File(apkDir + "APPayAssistEx.apk");
		if (apkfile.exists()) {
			// Without an SD card the file is in the app's own folder, which the installer can only read this way.
			apkfile.setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			plugin.cordova.getActivity().startActivity(intent);
		}
	}
	
	/**
	 * Spinner for a pending pay request; requestPayData cancels it in its finally block.
	 */
	private void showLoadingDialog() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			loadingDialog = new ProgressDialog(plugin.cordova.getActivity());
		} else {
			loadingDialog = new ProgressDialog(plugin.cordova.getActivity(),
					ProgressDialog.THEME_HOLO_LIGHT);
		}
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage("正在加载...");
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}
}
