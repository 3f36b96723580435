/*
 * Drives the update check. handleUpdateResult turns a server result into an action, and
 * handleStatus shows an optional or forced update dialog or a toast. The dialog listeners lead to
 * a progress dialog and a background download that ends by launching the package installer. The
 * listeners and the download task work through the package-private fields here, so those fields
 * are shared between the UI thread and the download thread. handleUpdateResult must run before any
 * dialog because it fills downloadUrl, the message and forceUpdate, and showProgressDialog must
 * create progressDialog before the download starts calling updateProgress.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.galralix.jlyy.R;

import java.io.File;

public class UpdateManager {

	/**
	 * Set only for a forced update. It removes the progress dialog's cancel button and makes
	 * closing that dialog finish the activity.
	 */
	boolean forceUpdate = false;
	/**
	 * Set by the cancel button; the download loop checks it after writing each chunk and stops.
	 */
	boolean downloadCancelled = false;
	/**
	 * Set when the user accepts a forced update, so the forced dialog's dismiss listener does not
	 * finish the activity.
	 */
	boolean userAgreed = false;
	
	// 安装包本地保存路径
	String savePath = FileUtils.DOWNLOAD_DIR;

	// 更新消息
	private String updateMessage = "";

	// 包名称
	String apkName = "app_update.apk";

	// 资源下载地址
	String downloadUrl = "";

	// 下载进度值
	int downloadProgress = 0;

	// 版本更新对话框
	private Dialog updateDialog;

	// 强制更新对话框
	private Dialog forceDialog;

	// 上下文环境
	Activity activity;

	// 下载线程
	private Thread downloadThread;

	// 进度显示控件
	private ProgressDialog progressDialog;

	// 不更新或者取消更新服务
	private JsUpdateListener updateCallback;

	// 不提示更新
	public static final int STATUS_NORMAL = 0;
	// 提示更新
	public static final int STATUS_UPDATE = 1;
	// 强制更新
	public static final int STATUS_FORCE = 2;
	public static final int ACTION_NONE = 0;
	public static final int ACTION_UPDATE = 1;
	public static final int STATE_10 = 10;
	public static final int STATE_11 = 11;
	public static final int STATE_12 = 12;
	public static final int STATE_13 = 13;
	/**
	 * handleUpdateResult compares the result's id with the STATUS values, then passes
	 * SHELL_STATE_NORMAL, SHELL_STATE_UPDATE, SHELL_STATE_FORCE, NO_NEW_VERSION or
	 * VERSION_EXCEPTION to handleStatus.
	 */
	public static final int SHELL_STATE_NORMAL = 5;
	public static final int SHELL_STATE_FORCE = 6;
	public static final int SHELL_STATE_UPDATE = 7;
	public static final int NO_NEW_VERSION = 8;
	public static final int CODE_9 = 9;
	public static final int CODE_10 = 10;
	public static final int CODE_11 = 11;
	public static final int CODE_12 = 12;
	public static final int CODE_13 = 13;
	public static final int CODE_14 = 14;
	public static final int CODE_15 = 15;
	public static final int CODE_16 = 16;
	public static final int VERSION_EXCEPTION = 17;
	public static final int CODE_18 = 18;

	/**
	 * The one-argument form leaves updateCallback null, so callJsUpdate does nothing.
	 */
	public UpdateManager(Activity activity) { this.activity = activity; }

    public UpdateManager(Activity activity, JsUpdateListener updateCallback) {
		this.activity = activity;
		this.updateCallback = updateCallback;
	}
    
    // 显示版本更新提示对话框
 	public void showUpdateDialog() {
 		AlertDialog.Builder builder;
 		// The Builder constructor that takes a theme needs API 11. From API 23 the Material light
 		// alert style is used, and holo light is used in between.
 		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
 			builder = new AlertDialog.Builder(activity);
 		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
 			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
 		} else {
 			builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
 		}
 		builder.setTitle(activity.getString(R.string.shell_update_title));
 		builder.setMessage(updateMessage);
 		// 升级
 		builder.setPositiveButton(activity.getString(R.string.shell_update_down_btn), new DownloadPromptClickListener(this));
 		// 不升级
 		builder.setNegativeButton(activity.getString(R.string.shell_update_later), new JsUpdateClickListener(this));
 		// 显示对话框
 		updateDialog = builder.create();
 		// Only outside touches are ignored; the back key can still close the dialog, and then
 		// neither button's listener runs.
 		updateDialog.setCanceledOnTouchOutside(false);
 		updateDialog.show();
 	}
 	
 	// 不提示下载更新时调用JS方法
     final void callJsUpdate() { 
     	if (updateCallback != null) {
     		updateCallback.checkJsUpdate();
     	}
     }

    // 显示强制更新提示对话框
	public void showForceUpdateDialog() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(activity);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		}
		builder.setTitle(activity.getString(R.string.shell_update_title));
		builder.setMessage(updateMessage);
		// 升级
		builder.setPositiveButton(activity.getString(R.string.shell_update_now), new ForceDownloadClickListener(this));
		// 不升级
		builder.setNegativeButton(activity.getString(R.string.shell_not_update), new ExitClickListener(this));
		// 显示对话框
		forceDialog = builder.create();
		forceDialog.show();
		// 关闭时若未同意更新则退出
		forceDialog.setOnDismissListener(new ExitOnDismissListener(this));
		// The back key still closes the dialog, which fires the dismiss listener and finishes the
		// activity unless the user agreed.
		forceDialog.setCanceledOnTouchOutside(false);
	}

	// 显示下载提示进度对话框
	final void showProgressDialog() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			progressDialog = new ProgressDialog(activity);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			progressDialog = new ProgressDialog(activity, AlertDialog.THEME_HOLO_LIGHT);
		} else {
			progressDialog = new ProgressDialog(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(activity.getString(R.string.shell_update_title));
		progressDialog.setIcon(R.drawable.dialog_ok_btn_bg);
		progressDialog.setMessage(activity.getString(R.string.shell_update_toast));
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		// A forced update gets no cancel button, so the dialog can only be left by the back key,
		// which ends the activity.
		if (!forceUpdate) progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.shell_updating_cancel), new CancelDownloadClickListener(this));
		progressDialog.setOnDismissListener(new ExitOnProgressDismissListener(this));
		progressDialog.show();
		// 下载APK文件
		startDownloadThread();
	}

	/**
     * 处理结果
     * 
     * @param result 更新结果
     */
	public void handleUpdateResult(UpdateResult result) { 
		// Starts as NO_NEW_VERSION, so a null result, one that is not ready, or one without ad
		// info shows the no-new-version toast.
		int action = NO_NEW_VERSION;
		if (result != null && result.isReady()) {
            AdInfo ad = result.getAdInfo();
            if (ad != null) {
                int status = ad.getAdId();
                // An id of 0 gives SHELL_STATE_NORMAL, which handleStatus ignores. Ids 1 and 2 set
                // downloadUrl from getText and build the message from getImgUrl and getLinkUrl,
                // then choose the optional or forced dialog, with 2 also setting forceUpdate. Any
                // other id gives VERSION_EXCEPTION.
                if (status == STATUS_NORMAL) {
                	action = SHELL_STATE_NORMAL;
                } else {
                	if (status == STATUS_NORMAL || status == STATUS_UPDATE || status == STATUS_FORCE) {
                		downloadUrl = ad.getText();
                		updateMessage = "\r\n" + activity.getString(R.string.shell_latest_version) + ad.getImgUrl() + "\r\n" + activity.getString(R.string.shell_new_feature) + ad.getLinkUrl();
                		if (status == STATUS_UPDATE) {
                    		action = SHELL_STATE_UPDATE;
                    	} else if (status == STATUS_FORCE) {
                    		action = SHELL_STATE_FORCE;
                    		forceUpdate = true;
                    	}
                	} else {
                		action = VERSION_EXCEPTION;
                	}
                }
            }
        }
		handleStatus(action);
    }
    
    private void handleStatus(int status) {
        switch (status) {
            case SHELL_STATE_FORCE:
            	showForceUpdateDialog();
                break;
            case SHELL_STATE_UPDATE:
            	showUpdateDialog();
                break;
            case NO_NEW_VERSION:
            	showToastResource(R.string.shell_not_find_new_version);
                break;
            case VERSION_EXCEPTION:
	            showToastResource(R.string.shell_version_except);
	            break;
            default:
                break;
        }
    }
    
    /**
     * 显示提示
     */
    private void showToastResource(int resId) {
    	showToast(activity.getString(resId));
    }
 	
    private void showToast(String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public Runnable downloadTask = new KymhApkDownloadTask(this);

	// 下载线程
	public void startDownloadThread() {
		downloadThread = new Thread(downloadTask); // 启动线程下载
		downloadThread.start();
	}

	// 下载结束完成操作
	public void onDownloadFinished() {
		// Called from the download thread when the stream ends: the progress dialog closes, the
		// installer is launched if the file exists, and the activity finishes.
		dismissProgress();
		installApk();
		activity.finish();
	}

	// 更新进度条
	public void updateProgress() {
		// Receives a 0 to 100 percentage, matching the dialog's max of 100.
		progressDialog.setProgress(downloadProgress);
	}

	// 关闭进度条
	public void dismissProgress() {
		progressDialog.dismiss();
	}

	public void installApk() {
		File apkfile = new File(savePath, apkName);
		if (apkfile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String dataUrl = "file://" + apkfile.toString();
			intent.setDataAndType(Uri.parse(dataUrl), "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
}
