/*
 * Runs the Quyi payment flow plus a downloader for a helper installer. startPayment runs doPayment
 * on a QuyiPayThread, which asks the app server for an order and opens QYPayActivity, reporting
 * only failures to the CallbackContext. showInstallDialog leads through RetryPayListener to
 * showDownloadDialog, which starts ApkDownloadTask. That task writes savePath and progress here
 * and posts MSG_PROGRESS and MSG_FINISHED to handler. DownloadHandler updates downloadDialog and
 * finally calls installApk, while the cancelled flag, set by CancelDownloadListener, stops the
 * download thread.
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

import com.dravonex.kymh.payment.quyipay.QYPayActivity;
import com.galralix.jlyy.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;

public class QuyiPayment {
	/**
	 * ApkDownloadTask sends these message codes and DownloadHandler switches on them.
	 */
	static final int MSG_PROGRESS = 1;
	static final int MSG_FINISHED = 2;

	private ProgressDialog progressDialog;
	private String errorMessage;
	private Map<String, String> params = null;
	/**
	 * ApkDownloadTask sets this before writing, and installApk rebuilds the file path from it; it
	 * stays null until a download has started.
	 */
	String savePath;
	/**
	 * The download thread writes this percent, and DownloadHandler reads it when MSG_PROGRESS
	 * arrives.
	 */
	int progress;

	ProgressDialog downloadDialog;
	/**
	 * CancelDownloadListener sets this flag, and ApkDownloadTask checks it after each written
	 * chunk.
	 */
	boolean cancelled = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new DownloadHandler(this);
	/**
	 * All download threads started from this instance share this one task object.
	 */
	private Runnable downloadTask = new ApkDownloadTask(this);
	private CallbackContext callbackContext;
	CordovaPlugin plugin;
	public QuyiPayment(CordovaPlugin plugin,Map<String, String> params,CallbackContext callbackcontext){
		this.params = params;
		this.plugin = plugin;
		this.callbackContext = callbackcontext;
	}
	
	public void startPayment() {
		launchPayThread();
	}
	private void launchPayThread() {
		QuyiPayThread payThread = new QuyiPayThread(this);
		payThread.start();
	}
	/**
	 * Sends the same request shape as the other payment classes, but with op=qyPay and transType
	 * 02. On success it opens QYPayActivity and sends no result; on any failure the finally block
	 * sends errorMessage as an ERROR.
	 */
	final void doPayment() {
		try {
			// 获取订单信息
			StringBuilder urlBuilder = new StringBuilder(plugin.cordova.getActivity().getString(R.string.ServerUrl));
			urlBuilder.append("payment/action/PaymentActionC.jspx?op=qyPay");
			urlBuilder.append("&loc=c");
			urlBuilder.append("&out_trade_no=").append(params.get("out_trade_no"));
			urlBuilder.append("&hospitalID=").append(params.get("hospitalID"));
			urlBuilder.append("&USER_ID=").append(params.get("user_id"));
			urlBuilder.append("&SUBJECT=").append(URLEncoder.encode(params.get("subject"), "UTF-8"));
			urlBuilder.append("&BODY=").append(URLEncoder.encode(params.get("body"), "UTF-8"));
			urlBuilder.append("&AMOUNT=").append(params.get("total_fee"));
			urlBuilder.append("&payment_type=").append(params.get("payment_type"));
			urlBuilder.append("&transType=").append("02");
			urlBuilder.append("&opVersion=").append(AppVersionUtils.getVersionName(plugin.cordova.getActivity()));
			System.out.println(urlBuilder.toString());
			String resultStr = HttpUtil.get(urlBuilder.toString());
			if (resultStr == null || resultStr.length() == 0) {
				errorMessage = "连接服务器异常！";
				return;
			}
			System.out.println(resultStr);
			JSONObject json = new JSONObject(resultStr);
			if (!json.getBoolean("success")) {
				errorMessage = "连接服务器异常！";
				return;
			}

			// Here data is a nested JSON object, not a string to re-parse.
			JSONObject data = json.getJSONObject("data");
			// Replaces the caller's out_trade_no with the server's value before it is passed to
			// the activity.
			params.put("out_trade_no", data.getString("out_trade_no"));
			params.put("modeType", data.getString("modeType"));
			Intent intent = new Intent(plugin.cordova.getActivity(), QYPayActivity.class);
			intent.putExtra("out_trade_no", params.get("out_trade_no"));
			intent.putExtra("modeType", params.get("modeType"));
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
	 * 显示安装对话框
	 */
	public void showInstallDialog() {
		// Confirm leads to showDownloadDialog through RetryPayListener; cancel only closes the
		// dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(plugin.cordova.getActivity());
		builder.setMessage("您需要下载或安装最新的银联手机支付插件");
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("取消", new InstallDismissListener(this));
		builder.setPositiveButton("确定", new RetryPayListener(this));
		builder.create().show();
	}

	/**
	 * 显示下载对话框
	 */
	final void showDownloadDialog() {
		// Resets progress, shows a 0-100 horizontal bar, then starts the thread. The dialog is
		// built first because DownloadHandler writes to it on each message.
		progress = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			downloadDialog = new ProgressDialog(plugin.cordova.getActivity());
		} else {
			downloadDialog = new ProgressDialog(plugin.cordova.getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		}
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setTitle("银联手机支付服务");
		downloadDialog.setIcon(R.drawable.ic_action_next_item);
		downloadDialog.setMessage("正在下载，请耐心等待...");
		downloadDialog.setMax(100);
		downloadDialog.setProgress(progress);
		downloadDialog.setIndeterminate(false);
		downloadDialog.setCancelable(true);
		downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new CancelDownloadListener(this));
		downloadDialog.show();

		startDownloadThread();
	}

	/**
	 * 开始下载线程
	 */
	private void startDownloadThread() {
		new Thread(downloadTask).start();
	}

	/**
	 * 安装apk
	 */
	final void installApk() {
		// Reached from DownloadHandler on MSG_FINISHED; it does nothing if the file was never
		// written.
		File apkfile = new File(savePath + "upmp.apk");
		if (!apkfile.exists()) {
			return;
		}

		// Without an SD card the file is in the app's own folder, which the installer can only read this way.
		apkfile.setReadable(true, false);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		plugin.cordova.getActivity().startActivity(intent);
	}

	/**
	 * 判断SD卡是否存在
	 */
	final boolean isSdCardMounted() {
		// True only for MEDIA_MOUNTED, so a read-only mount counts as no card.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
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
}
