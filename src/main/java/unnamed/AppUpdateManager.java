/*
 * Drives the in-app update flow, from a server version result to installing a downloaded APK.
 * handleVersionInfo maps the result's shell state to a prompt dialog, a forced-update dialog or a
 * toast. The dialog listener classes read and set the package-visible flags forceUpdate, dismissed
 * and downloadConfirmed on this object, so those flags are the shared state of the whole flow.
 * Confirming a download opens the progress dialog, which starts JlyyApkDownloadTask on a new
 * thread; the task writes progress and calls back updateProgress and onDownloadFinished.
 * Installation proceeds only when the file exists and its signing certificates equal the installed
 * app's.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.Toast;

import com.galralix.jlyy.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateManager {
    Activity activity;

    private Dialog updateDialog;

    private Dialog forceUpdateDialog;

    private UpdateProgressDialog progressDialog;

    /**
     * Set by handleVersionInfo for shell state 2. It removes the cancel button from the progress
     * dialog and makes dismissing that dialog finish the activity.
     */
    boolean forceUpdate = false;

    /**
     * Set when the progress dialog is cancelled or dismissed. The download loop checks it after
     * each chunk and stops when it is true.
     */
    boolean dismissed = false;

    /**
     * Set by the forced dialog's download button, so that dismissing that dialog does not finish
     * the activity.
     */
    boolean downloadConfirmed = false;

    String downloadDir = FileUtils.DOWNLOAD_DIR;
    /**
     * downloadDir plus apkName is both where the task writes the file and where installApk looks
     * for it.
     */
    String apkName = "quyiyuan.apk";
    private String updateMessage = "";
    /**
     * Filled from the version result's text field in handleVersionInfo, which runs before any
     * dialog can start a download.
     */
    String downloadUrl = "";

    // 同步回调过程中js检测更新的触发
    private JsUpdateChecker jsUpdateListener;

    /**
     * Percentage written by the download thread and pushed to the dialog by updateProgress.
     */
    int progress = 0;

    private Thread downloadThread;

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_CANCEL = 2;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FORCE = 1;

    public static final int MSG_DOWNLOAD_START = 10;
    public static final int MSG_DOWNLOAD_PROGRESS = 11;
    public static final int MSG_DOWNLOAD_DONE = 12;
    public static final int MSG_DOWNLOAD_FAILED = 13;

    public static final int SHELL_STATE_NORMAL = 5;
    public static final int SHELL_STATE_FORCE = 6;
    public static final int SHELL_STATE_UPDATE = 7;
    public static final int NO_NEW_VERSION = 8;
    public static final int MSG_INSTALL = 9;

    public static final int MSG_CODE_10 = 10;
    public static final int MSG_CODE_11 = 11;
    public static final int MSG_CODE_12 = 12;
    public static final int MSG_CODE_13 = 13;
    public static final int MSG_CODE_14 = 14;
    public static final int MSG_CODE_15 = 15;
    public static final int MSG_CODE_16 = 16;
    public static final int VERSION_EXCEPTION = 17;//version 解析异常
    public static final int MSG_CODE_18 = 18;

    /**
     * Built once at field initialization, so every startDownload call runs this same task
     * instance.
     */
    public Runnable downloadTask = new JlyyApkDownloadTask(this);

    public AppUpdateManager(Activity activity){
        this.activity = activity;
    }

    /**
     * checker may be null; notifyJsUpdate then does nothing.
     */
    public AppUpdateManager(Activity activity, final JsUpdateChecker checker){
        this.activity = activity;
        this.jsUpdateListener = checker;
    }

    /**
     * The Later button closes the dialog and runs the JS update check. Tapping outside does not
     * close it.
     */
    public void showUpdateDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(
                activity);
        // 设置对话框的标题
        customBuilder.setTitle(activity.getString(R.string.shell_update_title));
        // 设置对话框消息的具体内容
        customBuilder.setMessage(updateMessage);

        // 设置对话框的更新按钮文字以及监听器
        customBuilder.setPositiveButton(activity.getString(R.string.shell_update_down_btn),
                new DownloadClickListener(this));

        // 设置对话框的取消按钮文字以及监听器
        customBuilder.setNegativeButton(activity.getString(R.string.shell_update_later),
                new LaterClickListener(this));

        updateDialog = customBuilder.create();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();

    }

    /**
     * Runs after the user postpones or cancels an optional update.
     */
    final void notifyJsUpdate(){

        if(jsUpdateListener != null){
            jsUpdateListener.checkJsUpdate();
        }
    }

    /**
     * Any dismissal other than through the download button finishes the activity, via
     * ExitDismissListener and downloadConfirmed.
     */
    public void showForceUpdateDialog() {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(activity);
        // 设置对话框的标题
        customBuilder.setTitle(activity.getString(R.string.shell_update_title));
        // 设置对话框消息的具体内容
        customBuilder.setMessage(updateMessage);
        // 设置对话框的 "立即下载" 按钮文字以及监听器
        customBuilder.setPositiveButton(activity.getString(R.string.shell_update_now), new NowClickListener(this));

        // 设置对话框的 "退出" 按钮文字以及监听器
        customBuilder.setNegativeButton(activity.getString(R.string.shell_not_update), new JlyyExitClickListener(this));

        forceUpdateDialog = customBuilder.create();
        forceUpdateDialog.show();
        forceUpdateDialog.setOnDismissListener(new ExitDismissListener(this));
        forceUpdateDialog.setCanceledOnTouchOutside(false);


    }

    /**
     * The cancel button exists only for optional updates; for forced updates, dismissing finishes
     * the activity through ForceDismissListener. The download starts right after the dialog is
     * shown.
     */
    final void showProgressDialog() {
        UpdateProgressDialog.Builder customBuilder = new UpdateProgressDialog.Builder(activity);
        customBuilder.setTitle(activity.getString(R.string.shell_update_title));
        customBuilder.setMessage(activity.getString(R.string.shell_update_toast));
        if (!forceUpdate) {
            customBuilder.setNegativeButton(R.string.shell_updating_cancel, new CancelClickListener(this));
        }

        progressDialog = customBuilder.create();
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new ForceDismissListener(this));
        progressDialog.show();
        startDownload();
    }

    /**
     * The shell state comes from getAdId. 0 gives SHELL_STATE_NORMAL, 1 gives SHELL_STATE_UPDATE,
     * 2 gives SHELL_STATE_FORCE and sets forceUpdate, and any other value gives VERSION_EXCEPTION.
     * A null or not-ready result, or null data, keeps NO_NEW_VERSION. For states 1 and 2, the URL
     * comes from getText, and the message puts getImgUrl after the latest-version label and
     * getLinkUrl after the new-feature label, split by CRLF.
     */
    public void handleVersionInfo(UpdateResult versionInfo){
        int state = NO_NEW_VERSION;
        if (versionInfo != null && versionInfo.isReady()) {
            AdInfo data = versionInfo.getAdInfo();
            if(data != null){

                int shellState = data.getAdId();

                //状态：0-无需更新，1-提示更新，2-强制升级
                if(shellState == 0){
                    state = SHELL_STATE_NORMAL;
                }
                else if(shellState != 0 && shellState != 1 && shellState != 2){
                    state = VERSION_EXCEPTION;
                }
                else {
                    downloadUrl = data.getText();
                    StringBuilder sb = new StringBuilder();
                    sb.append(activity.getString(R.string.shell_latest_version)).append(data.getImgUrl()).append("\r\n");
                    sb.append(activity.getString(R.string.shell_new_feature)).append(data.getLinkUrl());
                    updateMessage = sb.toString();

                    if(shellState == 1){
                        state = SHELL_STATE_UPDATE;
                    }
                    else if(shellState == 2){
                        state = SHELL_STATE_FORCE;
                        forceUpdate = true;
                    }
                }
            }
        }
        handleState(state);
    }

    /**
     * SHELL_STATE_NORMAL has no case, so shell state 0 shows neither a dialog nor a toast.
     */
    private void handleState(int state) {
        switch (state) {
            case SHELL_STATE_UPDATE:
            {
                showUpdateDialog();
                break;
            }
            case SHELL_STATE_FORCE:
            {
                showForceUpdateDialog();
                break;
            }
            case VERSION_EXCEPTION:
            {
                showToastResource(R.string.shell_version_except);
                break;
            }
            case NO_NEW_VERSION:
            {
                showToastResource(R.string.shell_not_find_new_version);
                break;
            }
        }
    }

    private void showToastResource(int resId) {
        showToast(activity.getString(resId));
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call creates a new thread running the shared task; downloadThread keeps only the latest
     * one.
     */
    public void startDownload() {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * Called from the download task when the stream ends. It finishes the activity even when
     * installApk starts nothing.
     */
    public void onDownloadFinished(){
        dismissProgress();
        installApk();
        activity.finish();
    }

    /**
     * Reads the progress value the download task has just written.
     */
    public void updateProgress(){
        progressDialog.setProgress(progress);
    }

    public void dismissProgress(){
        progressDialog.dismiss();
    }

    // 安装下载后的apk文件
    public void installApk() {
        File file = new File(downloadDir, apkName);
        // If either check fails, nothing happens and no message is shown.
        if (file.exists() && hasMatchingSignatures(file)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String type = "application/vnd.android.package-archive";
            i.setDataAndType(Uri.parse("file://" + file.toString()), type);
            activity.startActivity(i);
        }
    }

    /**
     * Returns true only when the archive's signatures and the installed package's signatures are
     * equal as sets, so order and duplicates do not matter. An unreadable archive, an archive
     * without signatures, a null installed list or a missing package gives false.
     */
    private boolean hasMatchingSignatures(File apk) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
