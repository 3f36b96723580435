/*
 * Hosts a Cordova web view whose pages load either from bundled assets or from a www copy under
 * the app's files directory, and keeps that copy updated from a server. On create it wipes the
 * data copy when a new APK version starts for the first time, picks the start page, registers for
 * event-bus and network events, then sends two HTTP requests (startup ad info and version info);
 * each response returns to the method tagged with the matching request key. A version response may
 * go to a shell updater and may start a download of assets.zip, which is unzipped on the app's
 * executor, after which the stored JS version is bumped and the web view reloaded. Shared boolean
 * flags, read and written by callbacks, background tasks and mHandler messages, stop a second
 * download from starting, gate re-checks from resume and network events, and decide when the
 * progress dialog appears. Static fields expose the web view, context, device id and launch
 * parameters to other classes.
 */
package com.galralix.jlyy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.pc.ioc.download.FileLoaderManager;
import com.android.pc.ioc.download.FileResultEntity;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectHttp;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Json;
import com.android.pc.util.Handler_SharedPreferences;
import com.galralix.jlyy.application.KymhApp;
import com.dravonex.kymh.receiver.HomeKeyPressReceiver;
import com.dravonex.kymh.receiver.NetworkReceiver;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Arrays;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

import unnamed.MainHandler;
import unnamed.DownloadJsRunnable;
import unnamed.JlyyCopyAssetsTask;
import unnamed.JlyyUnzipJsTask;
import unnamed.HideAdRunnable;
import unnamed.JlyyCreateAdDialogTask;
import unnamed.JlyyShowStartupAdTask;
import unnamed.JlyyDismissAdDialogTask;
import unnamed.LoadStartupAdTask;
import unnamed.JsUpdateChecker;
import unnamed.AppEventListener;
import unnamed.JlyyAppEventListener;
import unnamed.AdInfo;
import unnamed.HomeKeyEvents;
import unnamed.VersionRequestParams;
import unnamed.ResourceInfo;
import unnamed.UiStates;
import unnamed.UpdateResult;
import unnamed.JlyyGuidePageView;
import unnamed.AdSplashView;
import unnamed.AppUpdateManager;
import unnamed.AppVersionConfig;
import unnamed.AssetCopier;
import unnamed.ZipExtractor;
import unnamed.FileUtils;
import unnamed.BitmapUtils;
import unnamed.NetworkUtils;
import unnamed.ChannelLookup;

/**
 * Receives the update, network and home-key callbacks of the implemented interfaces, and acts as
 * an EventBus subscriber through its onEventMainThread overloads.
 */
public class KYMH extends CordovaActivity implements JsUpdateChecker, AppEventListener, JlyyAppEventListener {

    private static final String MY_TAG = "KYMH";

    public int[] guideAdImgIds;
    public JlyyGuidePageView guideImages;
    /**
     * When true, the guide ad takes priority: the startup ad dialog is not created, not removed in
     * onStop, and its countdown is skipped.
     */
    private boolean showGuideAd = false;

    private EventBus eventBus;

    private HomeKeyPressReceiver homeReceiver;
    private NetworkReceiver netStateReceiver;

    /**
     * Starts at 0, so the first throttled check always passes, because now minus 0 is far above
     * the 30-second gap.
     */
    private long lastTimeOfCheckingNewVersion;
    /**
     * Only applied when checkVersionUpdate is called with checkInThirtySecond true, which is the
     * case for resume and network-change checks.
     */
    private final long VERSION_CHECKING_GAP = 30 * 1000; // 30 seconds
    /**
     * Delay before message 16 is sent after a reload starts.
     */
    private final long WEBVIEW_RELOAD_TIME_OUT = 20 * 1000; // 20 seconds
    /**
     * Stored per APK versionCode to mark that this version has already started once.
     */
    private final int STARTED_FLAG = 1;
    /**
     * When false, both version URLs get the ServerUrl prefix; when true, versionUpdateUrl stays
     * relative and the request is sent without params.
     */
    private boolean isUseTestAddress = false;
    /**
     * Relative until configVersionUpdateUrl prefixes it; used only when userSource is "0".
     */
    public String versionUpdateUrl = "/version/action/VersionManagerActionC.jspx?op=checkUpdateDetails";

    /**
     * Gets the ServerUrl prefix inside requestStartupAdInfo, just before the request.
     */
    public String getAdInfoUrl = "/openadvertisement/action/OpenAdvertisementActionC.jspx?op=queryAdValue";

    public ResourceInfo startupAdInfo;
    /**
     * "0" selects main.html and the plain version URL; any other value selects index.html and the
     * personality URL, and is appended to thirdPartyParams. "1" also switches which intent extra
     * is read.
     */
    private String userSource = "62";
    private boolean isFullScreen = true;

    /**
     * Root for the www folder and assets.zip; set in onCreate before any path under it is built.
     */
    public String operateFolder = "";

    /**
     * Created lazily by initLoadingView, non-cancelable, so it blocks the UI while a JS update
     * shows.
     */
    private ProgressDialog loadingDialog;
    /**
     * Set when a JS download starts and cleared on download or unzip failure or on reload; while
     * true, checkJsVersionUpdate will not start another download.
     */
    public boolean isUpdatingJsVersion = false;
    /**
     * Becomes true when the splash hide event arrives; until then the loading and reload messages
     * are held back.
     */
    private boolean isMainUiShow = false;
    /**
     * Set by a short home press; the next onResume uses it to run a throttled full check.
     */
    private boolean isAppBackground = false;

    /**
     * True from the request until the response is handled or the update ends; resume and network
     * callbacks skip checking while it is set.
     */
    private boolean isCheckingNewVersion = false;
    /**
     * In-memory copy of the persisted unzip result, and the value getUnZipJsResult returns.
     */
    private boolean isUnzipSuccess = false;

    public boolean isCopyingAssetFile = false;
    /**
     * Set when the download finishes and cleared as soon as unzipping begins.
     */
    public boolean isReady4Unzip = false;
    /**
     * Record which parts the current check asked for; read when the version response arrives.
     */
    private boolean isDealJsUpdate = false;
    private boolean isDealShellUpdate = false;

    /**
     * A reload counts as successful only if a splash visibility event arrives after it while
     * isReloadingNewVersion is set.
     */
    private boolean isReloadWebviewSuccess = false;
    private boolean isReloadingNewVersion = false;

    public static Dialog adDialog;
    /**
     * Latest parsed version response, kept so a JS download or applyNewJsVersion2Webview can read
     * it later.
     */
    private UpdateResult versionInfo;
    /**
     * Only used to log how long the download took.
     */
    private long startTimeOfDownNewVersion = 0;

    public static CordovaWebView mWebView;

    public static JSONObject baiduPushParams;
    /**
     * Sent as the user id with version requests; reset in onDestroy.
     */
    public static String loginUserId = "";
    /**
     * Filled by getImeiId and reset in onDestroy.
     */
    public static String IMEI_ID = "";
    public static Context contextMain;

    /**
     * Launch parameters from the intent plus userSource as the last element, or the single entry
     * "no data" when nothing was read.
     */
    public static String[] thirdPartyParams;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.init() must run before appView is read, since the web view is created there.
        super.onCreate(savedInstanceState);
        super.init();
        contextMain = getApplicationContext();
        mWebView = appView;

        // Must be set before the first-start check, because removeWwwOnData and
        // isAppDataFolderExist build their paths from it.
        operateFolder = getFilesDir().getPath();

        // For example, after upgrading to versionCode 24 the key "24" has no stored flag, so the
        // data copy from the old APK is deleted and the new bundled pages load.
        if (isCurrentApkFirstStart()) {
            Log.d(MY_TAG, "apk version first start remove www on data");
            removeWwwOnData();
            // Written after deletion, so later starts of this same APK version keep the data copy.
            updateCurrentApkStartedFlag(); // 写标识

            if (showGuideAd) {
                initAdDialog(2);
            }
        } else {
            // On later starts of the same APK version the guide ad is never shown.
            showGuideAd = false;
        }

        getImeiId();
        // loadUrl runs before initialize, so on a first start the page comes from bundled assets
        // while check2CopyAssetFiles then copies them into the data folder in the background.
        loadUrl();
        initialize();
        registerReceiver();
        requestStartupAdInfo();
        // This start-up check is not throttled by the 30-second gap.
        checkVersionUpdate();
    }

    /**
     * Besides reading the device id, resolves the distribution channel and hands it to the
     * analytics config before the id is read.
     */
    private void getImeiId() {
        PackageManager pm = this.getPackageManager();
        ApplicationInfo appInfo = null;
        String channelName = "";
        try {
            appInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                channelName = ChannelLookup.getChannel(this);
                // The meta-data value is used only when ChannelLookup returns exactly the empty
                // string.
                if ("".equals(channelName)) {
                    channelName = (String) appInfo.metaData.get("UMENG_CHANNEL");
                }
            }
            System.out.println("读取到channnel="+channelName);
            AnalyticsConfig.setChannel(channelName);
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Needs phone-state permission; without it getDeviceId throws, the catch below takes
            // over, and IMEI_ID keeps its previous value.
            IMEI_ID = tm.getDeviceId();

        } catch (Exception e) {
            // Any exception here ends the whole block, so the channel or the device id may be left
            // unset.
            Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so share flows started from the web pages can finish.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
    }

    private boolean isCurrentApkFirstStart() {
        // The key is the versionCode as a string, e.g. versionCode 23 gives key "23", so each new
        // APK version counts as a first start exactly once.
        int state = (int) Handler_SharedPreferences.getValueByName("KYMH", String.valueOf(AppVersionConfig.getVersionCode(this)), 1);
        return state != STARTED_FLAG;
    }

    private void updateCurrentApkStartedFlag() {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", String.valueOf(AppVersionConfig.getVersionCode(this)), STARTED_FLAG);
    }

    /**
     * Chooses among four start pages: bundled assets when the data www folder is missing, the data
     * copy otherwise, and main.html versus index.html by userSource.
     */
    private void loadUrl() {
        if (!isAppDataFolderExist()) {
            // The cache is cleared only when falling back to bundled assets.
            appView.clearCache();
            if ("0".equals(userSource)) {
                loadWebUrl("file:///android_asset/www/main.html");
            } else {
                loadWebUrl("file:///android_asset/www/index.html");
            }
        } else {
            if ("0".equals(userSource)) {
                loadWebUrl("file://" + getFilesDir() + "/www/main.html");
            } else {
                loadWebUrl("file://" + getFilesDir() + "/www/index.html");
            }
        }
    }

    private void initialize() {
        isAppBackground = false;
        isCheckingNewVersion = false;

        // Registration must come before any event arrives; it is undone in onDestroy.
        eventBus = EventBus.getDefault();
        eventBus.register(this);

        operateFolder = getFilesDir().getPath();

        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must run before any version request; the onCreate check comes after initialize.
        configVersionUpdateUrl();
        check2CopyAssetFiles();
        initLoadingView();
        // Runs before the first onResume writes the first-launch flag, so a fresh install stores
        // the default JS version from resources.
        writeDefaultJSVersionCode();
        setParams();
    }

    /**
     * Builds thirdPartyParams from the intent: "1" reads paramsArray114, other non-zero sources
     * read thirdPartyParamsArray and leave the block early if it is absent; "0" reads nothing.
     */
    private void setParams() {
        Intent intent = getIntent();
        params:
        if (!"0".equals(userSource)) {

            if ("1".equals(userSource)) {
                thirdPartyParams = intent.getStringArrayExtra("paramsArray114");
            } else {
                if (intent.getStringArrayExtra("thirdPartyParamsArray") != null) {
                    thirdPartyParams = intent.getStringArrayExtra("thirdPartyParamsArray");
                } else {
                    break params;
                }
            }
            // Grows the array by one slot for userSource, e.g. {"a","b"} with source "62" becomes
            // {"a","b","62"}.
            thirdPartyParams = Arrays.copyOf(thirdPartyParams, thirdPartyParams.length + 1);//扩容
            thirdPartyParams[thirdPartyParams.length - 1] = userSource;
            System.out.println("参数最后" + Arrays.toString(thirdPartyParams));
        }
        // The field is static, so a value from an earlier launch in the same process survives when
        // nothing was read.
        if (null == thirdPartyParams) {
            thirdPartyParams = new String[]{"no data"};
        }
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // The null check keeps a second registration from happening; onDestroy unregisters and
        // clears it.
        if (netStateReceiver == null) {
            netStateReceiver = new NetworkReceiver(this);
            registerReceiver(netStateReceiver, filter);
        }
    }

    /**
     * Registered in onResume and unregistered in onPause, so home presses are only seen while the
     * activity is in front.
     */
    private void registeHomeReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (homeReceiver == null) {
            homeReceiver = new HomeKeyPressReceiver(this);
            registerReceiver(homeReceiver, filter);
        }
    }

    private void unregisteReceiver() {
        if (netStateReceiver != null) {
            unregisterReceiver(netStateReceiver);
            netStateReceiver = null;
        }
    }

    private void unregisteHomeReceiver() {
        if (homeReceiver != null) {
            unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
    }

    private void configVersionUpdateUrl() {
        if (!isUseTestAddress) {
            // Both URLs are prefixed in place, so this must run once per activity instance.
            versionUpdateUrl = getString(R.string.ServerUrl) + versionUpdateUrl;
            personalityVersionUpdateUrl = getString(R.string.ServerUrl)+personalityVersionUpdateUrl;
        }
    }

    private void updateFirstLaunchState() {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", "keyFirstLaunchApp", true);
    }

    private boolean isFirstLaunch() {
        // True until onResume first writes the flag, i.e. during the first onCreate after install.
        return !(Boolean) Handler_SharedPreferences.getValueByName("KYMH", "keyFirstLaunchApp", 2);
    }

    private void loadWebUrl(String url) {
        long startTime = System.currentTimeMillis();
        super.loadUrl(url);
        Log.d(MY_TAG, "load url:" + url + " used time:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onResume(this); //统计时长

        // The first onResume after install ends the first-launch state, so
        // writeDefaultJSVersionCode only acts on that first start.
        if (isFirstLaunch()) {
            updateFirstLaunchState();
        }

        // Returning from the background runs a throttled shell-and-JS check, skipped while a check
        // runs or the loading dialog is visible; setLoadingProgress also creates the dialog if
        // needed.
        if (isAppBackground && !isCheckingNewVersion && !setLoadingProgress().isShowing()) {
            isAppBackground = false;
            checkVersionUpdate(true, true, true);
        }

        registeHomeReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);    //统计时长

        unregisteHomeReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen drops the startup ad dialog unless the guide ad is active.
        if (adDialog != null && adDialog.isShowing()) { // first time start not consider
            if (!showGuideAd) {
                removeAdDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Static fields live as long as the process, so they are cleared here so a later activity
        // does not reuse them.
        loginUserId = "";
        IMEI_ID = "";
        eventBus.unregister(this);

        unregisteReceiver();
    }

    public final boolean isAppDataFolderExist() {
        // Existence of operateFolder/www decides between data and bundled pages.
        File file = new File(operateFolder + File.separator + "www");
        boolean result = file.exists();
        Log.d(MY_TAG, "is app data folder exist:" + result);
        return result;
    }

    private void writeDefaultJSVersionCode() {
        int defaultVersion = getResources().getInteger(R.integer.default_js_version);
        if (isFirstLaunch()) {
            updateLocalJSVersionCode(defaultVersion);
        }
    }

    private void checkVersionUpdate() {
        checkVersionUpdate(true, true, false);
    }

    /**
     * Call sites: onCreate and the JS check event pass (true,true,false), onResume
     * (true,true,true), network (false,true,true), newVersionFlag (false,false,false). With the
     * gap on, a check 12 s after the last is skipped and one at 31 s proceeds. Without network
     * nothing changes.
     */
    private void checkVersionUpdate(boolean checkShell, boolean checkJS, boolean checkInThirtySecond) {

        if (isNetAvaliable()) {
            long duration = System.currentTimeMillis() - lastTimeOfCheckingNewVersion;
            Log.d(MY_TAG, "checking new version gap: " + duration);
            if (!checkInThirtySecond || duration >= VERSION_CHECKING_GAP) {
                isDealShellUpdate = checkShell;
                isDealJsUpdate = checkJS;

                lastTimeOfCheckingNewVersion = System.currentTimeMillis();
                isCheckingNewVersion = true;
                // The time is stored before the response arrives, so a failed request still counts
                // toward the 30-second gap.
                requestNewVersionInfo();
            }
        }
    }

    private boolean isNetAvaliable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    private void requestNewVersionInfo() {
        InternetConfig config = new InternetConfig();
        // Key 1 routes the response to rspOfVersionRequest.
        config.setKey(1);
        VersionRequestParams params = new VersionRequestParams();
        params.setApkVersion(AppVersionConfig.getVersionCode(this));
        params.setJsVersion(getLocalJSVersionCode());
        params.setUserId(loginUserId);

        Log.d(MY_TAG, "params send to server:" + params.toString());

        if (isUseTestAddress) {
            FastHttpHander.ajaxGet(versionUpdateUrl, config, this);
        } else {
            if ("0".equals(userSource)) {
                FastHttpHander.ajaxGet(versionUpdateUrl, params.getParams(), config, this);
            } else {
                // Non-zero sources also send userSource and the platform name to the personality
                // URL.
                params.setUserSource(userSource);
                params.setPhoneSystem("ANDROID");

                System.out.println("MY_PARAMS" + params.getParams());
                FastHttpHander.ajaxGet(personalityVersionUpdateUrl, params.getParams(), config, this);
            }
        }
    }

    /**
     * Declared here but prefixed in configVersionUpdateUrl together with versionUpdateUrl.
     */
    public String personalityVersionUpdateUrl = "/version/action/VersionPersonalityManagerActionC.jspx?op=checkUpdateDetails";

    @InjectHttp(1)
    private void rspOfVersionRequest(ResponseEntity r) {
        // Status 0 is handled as success and 1 as failure; other statuses fall through with no
        // change.
        switch (r.getStatus()) {
            case 0: {
                versionInfo = parseVersionJson(r);
                if (versionInfo != null) {
                    dealVersionUpdate();
                } else {
                    isCheckingNewVersion = false;
                    Log.d(MY_TAG, "request versionInfo is null");
                }
                break;
            }
            case 1: {
                isCheckingNewVersion = false;
                Log.d(MY_TAG, "request version failed");
                break;
            }
        }
    }

    /**
     * Returns whatever Handler_Json builds from the body; a null result is handled by the caller.
     */
    private UpdateResult parseVersionJson(ResponseEntity r) {
        String response = r.getContentAsString();
        Log.d(MY_TAG, "verion info: " + response);
        return (UpdateResult) Handler_Json.JsonToBean(UpdateResult.class, response);
    }

    /**
     * Reads getAdId as the shell-update value. For a newVersionFlag check, where neither part is
     * requested, it only posts a Boolean (true when non-zero) on the event bus. E.g. value 3 with
     * shell requested goes only to the shell updater; value 3 with only JS requested still runs
     * the JS check.
     */
    private void dealVersionUpdate() {
        AdInfo data = getNewVersionInfo();
        if (data != null) {
            int shellUpdate = data.getAdId();

            if (!isDealJsUpdate && !isDealShellUpdate) {
                boolean isForceUpdate = (shellUpdate != 0);
                eventBus.post(isForceUpdate);
                isCheckingNewVersion = false;
            }

            dealShellVersionUpdate();

            // js update runs when the shell needs no update, or when only js update is requested
            if (shellUpdate == 0 || !isDealShellUpdate && isDealJsUpdate) {
                checkJsVersionUpdate();
            }
        } else {
            isCheckingNewVersion = false;
        }
    }

    /**
     * Reads getDuration as the remote JS value, where 0 means nothing to download, and getTitle as
     * the download URL. Also reachable through checkJsUpdate, so it rechecks the network and
     * versionInfo itself.
     */
    public final void checkJsVersionUpdate() {
        if (isDealJsUpdate) {
            if (!isNetAvaliable()) {
                isCheckingNewVersion = false;
            } else if (versionInfo != null) {
                AdInfo data = versionInfo.getAdInfo();
                if (data != null) {
                    int jsVer = data.getDuration();

                    if (jsVer == 0) {
                        isCheckingNewVersion = false;
                    } else {
                    	Log.d(MY_TAG,"防止并发访问标识 "+isUpdatingJsVersion);
                        // Prevents a second concurrent download when several checks reach here.
                        if (!isUpdatingJsVersion) {
                            isUpdatingJsVersion = true;
                            // Resets the persisted unzip result before downloading, so a stale
                            // success cannot trigger a reload.
                            setUnzipJsResult(false);
                            percent = 0;
                            if (isMainUiShow) {
                                mHandler.sendEmptyMessage(13);
                            }

                            startTimeOfDownNewVersion = System.currentTimeMillis();
                            Log.d(MY_TAG, "begin download new version, time: " + startTimeOfDownNewVersion);

                            // The thread count is only used by the FileLoaderManager path.
                            int threads = getAvaiableDownThreadNum();

                            String newVersionFileName = getJsNewVersionDownName();

                            // From Android M on, the download runs on a plain thread through
                            // DownloadJsRunnable, which reads jsUpdateDownUrl; below M,
                            // FileLoaderManager saves it to assets.zip.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                downloadWww(data.getTitle());
                            } else {
                                FileLoaderManager.download(data.getTitle(), newVersionFileName, threads);
                            }
                        }
                    }
                }
            }
        } else {
            isCheckingNewVersion = false;
            Log.d(MY_TAG, "only check shell update,local js version:" + getLocalJSVersionCode());
        }
    }

    /**
     * Set in downloadWww before the thread starts.
     */
    public String jsUpdateDownUrl;
    private Runnable downloadJsTask = new DownloadJsRunnable(this);

    /**
     * Status 3 is success and starts unzipping, 2 is failure, 0 is progress; message 12 is sent
     * for every status.
     */
    public void onEventMainThread(FileResultEntity res) {
        if (res.getStatus() == 3) {
            Log.d(MY_TAG, "download file success,used time: "
                    + (System.currentTimeMillis() - startTimeOfDownNewVersion));
            percent = 99;
            isReady4Unzip = true;
            updateJsVersion();
        } else if (res.getStatus() == 2) {
            Log.d(MY_TAG, "download new JS version failed");
            isUpdatingJsVersion = false;
            isCheckingNewVersion = false;
            // show error msg dialog
            showUpdateErrorMsgOnScreen(getString(R.string.js_down_failed), 10);
        } else if (res.getStatus() == 0) {
            percent = res.getProgress();
            // Progress is capped at 99 so 100 is never shown before the new version is applied,
            // e.g. reported 100 shows as 99.
            if (percent == 100) {
                percent = 99;
            }
        }
        mHandler.sendEmptyMessage(12);
    }

    private void downloadWww(String downUrl) {
        jsUpdateDownUrl = downUrl;
        new Thread(downloadJsTask).start();
    }

    private AdInfo getNewVersionInfo() {
        // Returns null unless the response is present and reports ready.
        if (versionInfo != null && versionInfo.isReady()) {
            return versionInfo.getAdInfo();
        }
        return null;
    }

    private void dealShellVersionUpdate() {
        // The shell updater gets the whole response and this activity as its listener.
        if (isDealShellUpdate) {
            new AppUpdateManager(this, this).handleVersionInfo(versionInfo);
        }
    }

    private int getAvaiableDownThreadNum() {
        // Twice the core count, kept within 4 to 8: 1 core gives 4, 3 cores give 6, 6 cores give
        // 12 reduced to 8.
        int threads = Runtime.getRuntime().availableProcessors() * 2;
        if (threads < 4) {
            threads = 4;
        }
        if (threads > 8) {
            threads = 8;
        }

        return threads;
    }

    private String getJsNewVersionDownName() {
        // Both download paths and the unzip step use this fixed path.
        return operateFolder + File.separator + "assets.zip";
    }


    public final void removeWwwOnData() {
        FileUtils.delete(new File(operateFolder, "www"));
    }

    public final void check2CopyAssetFiles() {
        if (!isAppDataFolderExist()) {
            removeWwwOnData();
            // Copying runs on the app's executor so onCreate is not blocked.
            KymhApp.instance.getExecutorService().submit(new JlyyCopyAssetsTask(this));
        }
    }

    /**
     * Returns false if the copier throws; the exception is caught, so isCopyingAssetFile is reset
     * on both paths.
     */
    public final boolean copyAssets2DataFolder() {
        boolean result = true;
        Log.d(MY_TAG, "copy assets folder to data/data folder");
        AssetCopier copier = new AssetCopier(this);
        isCopyingAssetFile = true;
        try {
            long startTime = System.currentTimeMillis();
            copier.copyMissingAssets(new File(operateFolder));
            Log.d(MY_TAG, "copy assets used time:" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
            Log.d(MY_TAG, "copy catch exception:" + e.getMessage());
        }
        isCopyingAssetFile = false;
        return result;
    }

    private int getLocalJSVersionCode() {
        // Reads the stored JS version that is sent with each version request.
        return (int) Handler_SharedPreferences.getValueByName("KYMH", "keyJSVersion", 1);
    }

    private void updateLocalJSVersionCode(int version) {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", "keyJSVersion", version);
    }

    public final void updateJsVersion() {
        // Unzipping runs on the app's executor instead of the main thread.
        KymhApp.instance.getExecutorService().submit(new JlyyUnzipJsTask(this));
    }

    /**
     * Takes the unzip result. Failure clears the update flags and posts the error message. On
     * success, reload is requested now only if the main UI shows; otherwise the splash hide
     * handler requests it later after checking getUnZipJsResult.
     */
    public final void updateUIByResult(boolean result) {
        setUnzipJsResult(result);
        if (!result) {
            isUpdatingJsVersion = false;
            isCheckingNewVersion = false;
            Log.e(MY_TAG, "unzip file failed, error occoured");
            showUpdateErrorMsgOnScreen(11);
        } else {
            Log.d(MY_TAG, "is main ui show: " + isMainUiShow);
            if (isMainUiShow) {
                Log.d(MY_TAG, "send reload msg");
                mHandler.sendEmptyMessage(9);
            }
        }
    }

    public final boolean unzipJsNewVersion() {
        boolean result = false;
        // Cleared first, so a second call for the same download is not taken as ready.
        isReady4Unzip = false;

        if (!new File(getJsNewVersionDownName()).exists()) {
            Log.d(MY_TAG, "assets.zip not exists");
        } else {
            long startTime = System.currentTimeMillis();
            result = unzipFile(new File(getJsNewVersionDownName()), new File(operateFolder));
            Log.d(MY_TAG, "unzip result:" + result);
            Log.d(MY_TAG, "unzip total used time:" + (System.currentTimeMillis() - startTime));

            startTime = System.currentTimeMillis();
            // The zip is deleted after extraction whether or not it succeeded; a missing zip
            // returns false.
            new File(getJsNewVersionDownName()).delete();
            Log.d(MY_TAG, "delete zip used time:" + (System.currentTimeMillis() - startTime));
        }

        return result;
    }

    protected boolean unzipFile(File zipFile, File outDir) {
        // The output path gets a trailing separator, e.g. the files dir path followed by "/".
        ZipExtractor extractor = new ZipExtractor(zipFile.getPath(), outDir.getPath() + File.separator);
        return extractor.extract();
    }

    private boolean getUnZipJsResult() {
        boolean state = (boolean) Handler_SharedPreferences.getValueByName("KYMH", "keyJSUpdateState", 2);
        return isUnzipSuccess;
    }

    /**
     * Keeps the preference and the in-memory flag in step.
     */
    private void setUnzipJsResult(boolean state) {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", "keyJSUpdateState", state);
        isUnzipSuccess = state;
    }

    public final void checkReloadWebviewError() {
        // If no splash visibility event marked the reload as successful by now, the app shows an
        // error toast and closes.
        if (!isReloadWebviewSuccess) {
            Toast.makeText(this, getString(R.string.js_update_failed), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public Handler mHandler = new MainHandler(this);

    public final void showLoadingView() {
        // The dialog is shown only while a JS update is in progress.
        if (isUpdatingJsVersion) {
            setLoadingProgress().show();
        }
    }
    /**
     * Progress shown in the loading dialog, 0 to 99 during an update.
     */
    public int percent;
    public final void refreshLoadingView() {
        setLoadingProgress().setProgress(percent);
    }

    public final void applyNewJsVersion2Webview() {
        AdInfo data = getNewVersionInfo();
        if (data != null) {
            // Stores getType as the new local JS version before reloading, so the next request
            // reports it; does nothing if the response is no longer ready.
            updateLocalJSVersionCode(data.getType());
            reloadWebview();
        }
    }

    public final void error2UpdateNewJsVersion(String msg) {
        dismissLoadingDialog();
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the update flags before loading so later checks can start again, then arms the
     * success flags and message 16 with a 20-second delay.
     */
    private void reloadWebview() {
        showJsLoadingDialog();
        Log.d(MY_TAG, "reload webview now, time:" + System.currentTimeMillis());
        isUpdatingJsVersion = false;
        isCheckingNewVersion = false;

        if (!isAppDataFolderExist()) {
            Log.d(MY_TAG, "reload from assets folder");
            if ("0".equals(userSource)) {
                appView.loadUrl("file:///android_asset/www/main.html");
            } else {
                appView.loadUrl("file:///android_asset/www/index.html");
            }
        } else {
        	// The cache is cleared only when reloading from the data copy, so the new files are
        	// not hidden by cached ones.
        	mWebView.clearCache();
            Log.d(MY_TAG, "reload from data folder");
            String url = "file://" + getFilesDir() + "/www/index.html";
            if ("0".equals(userSource)) {
                url = "file://" + getFilesDir() + "/www/main.html";
            }
            appView.loadUrlIntoView(url,false);
        }

        isReloadingNewVersion = true;
        isReloadWebviewSuccess = false;
        mHandler.sendEmptyMessageDelayed(16, WEBVIEW_RELOAD_TIME_OUT);

        percent = 99;
        refreshLoadingView();
    }

    private void showJsLoadingDialog() {
        if (isMainUiShow) {
            mHandler.sendEmptyMessage(13);
        }
    }

    public final void dismissLoadingDialog() {
        Log.d(MY_TAG, "dismiss dialog now");
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void showUpdateErrorMsgOnScreen(int errorCode) {
        showUpdateErrorMsgOnScreen(getString(R.string.js_update_failed), errorCode);
    }

    private void showUpdateErrorMsgOnScreen(String msg, int errorCode) {
        Message message = new Message();
        // Message 10 carries the message text in obj.
        message.what = 10;
        message.obj = msg;
        mHandler.sendMessage(message);
    }

    @SuppressLint("InlinedApi")
    private void initLoadingView() {
        if (loadingDialog == null) {
            // Dialog theme by API level: default below Honeycomb, Holo light below M, Material
            // light alert from M on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                loadingDialog = new ProgressDialog(this);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // holo light dialog
                loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            } else {
                // material style dialog
                loadingDialog = new ProgressDialog(this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            String msg = getString(R.string.js_update_loading_msg);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(msg);
            loadingDialog.setProgress(0);
            loadingDialog.setMax(100);
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Creates the dialog lazily and pushes the current percent into it before returning.
     */
    private ProgressDialog setLoadingProgress() {
        if (loadingDialog == null) {
            initLoadingView();
        }

        loadingDialog.setProgress(percent);
        return loadingDialog;
    }

    private void versionCheck4JsCall() {
        checkVersionUpdate(true, true, false);
    }

    private void newVersionFlag4Js() {
        checkVersionUpdate(false, false, false);
    }

    public void onEventMainThread(UiStates.AdVisibility state) {
        // A beforeHide event with a dialog shows it; every other event, including beforeHide with
        // no dialog, goes to the else branch.
        if (state == UiStates.AdVisibility.beforeHide && adDialog != null) {
            showAdDialog();
        } else {
            Log.d(MY_TAG, "receive msg from splash hide");
            if (state == UiStates.AdVisibility.hide) {
                if (startupAdPage != null && adDialog != null) {
                    if (!showGuideAd) {
                        startupAdPage.startCountdown();
                        int showTime = startupAdInfo.getSize();
                        // The ad hides after getSize seconds plus 100 ms, e.g. size 3 gives 3100
                        // ms.
                        new Handler().postDelayed(new HideAdRunnable(this), showTime * 1000 + 100);
                    }
                }

                isMainUiShow = true;

                Log.d(MY_TAG, "is updating js version:" + isUpdatingJsVersion);
                // If an update is already running when the main UI appears, the loading dialog is
                // requested, and the reload too if unzipping has already succeeded.
                if (isUpdatingJsVersion) {
                    mHandler.sendEmptyMessage(13);

                    if (getUnZipJsResult()) {
                        mHandler.sendEmptyMessage(9);
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(14, 1000);
                }
            }

            // Any event reaching this branch during a reload marks it successful before the
            // timeout check.
            if (isReloadingNewVersion) { // if webview success,but we don't check it.
                isReloadingNewVersion = false;
                isReloadWebviewSuccess = true;
            }
        }
    }

    public void onEventMainThread(UiStates.UpdateCheckType check) {
        if (check == UiStates.UpdateCheckType.check) {
            versionCheck4JsCall();
        } else if (check == UiStates.UpdateCheckType.newVersionFlag) {
            newVersionFlag4Js();
        }
    }

    @Override
    public void checkJsUpdate() {
        checkJsVersionUpdate();
    }

    @Override
    public void onMsgReceive(String msg) {

    }

    @Override
    public void onNetStateChanged(boolean isNetAvaliable) {
        // A restored connection runs a throttled JS-only check, skipped while a check runs or the
        // loading dialog is visible.
        if (isNetAvaliable && !isCheckingNewVersion && !setLoadingProgress().isShowing()) {
            Log.d(MY_TAG, "receive network connection");
            checkVersionUpdate(false, true, true);
        }
    }

    @Override
    public void onHomeKeyPressed(HomeKeyEvents.KeyPressType type) { // change to background (home key or lock key)
        // Only a short press marks the app as backgrounded.
        if (type == HomeKeyEvents.KeyPressType.shortPress) {
            isAppBackground = true;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initAdDialog(int adType) {
        // Creation runs on the UI thread and is skipped while a dialog is already showing.
        if (adDialog == null || !adDialog.isShowing()) {
            runOnUiThread(new JlyyCreateAdDialogTask(this, this, adType));
        }
    }

    public void showAdDialog() {
        runOnUiThread(new JlyyShowStartupAdTask(this));
    }

    public void removeAdDialog() {
        runOnUiThread(new JlyyDismissAdDialogTask(this));
    }

    private void requestStartupAdInfo() {
        InternetConfig config = new InternetConfig();
        // Key 2 routes the response to rspOfStartAdRequest.
        config.setKey(2);

        getAdInfoUrl = getString(R.string.ServerUrl) + getAdInfoUrl;
        FastHttpHander.ajaxGet(getAdInfoUrl, config, this);
    }

    @InjectHttp(2)
    private void rspOfStartAdRequest(ResponseEntity r) {
        switch (r.getStatus()) {
            case 0: {

                startupAdInfo = (ResourceInfo) Handler_Json.JsonToBean(ResourceInfo.class, r.getContentAsString());
                System.out.println("get startupAdInfo response success");
                if (startupAdInfo != null) {
                    // An ad is shown only when getId is 1 and the path is non-empty; the image is
                    // first looked up in the files/ad cache.
                    if (startupAdInfo.getId() == 1) {
                        String url = startupAdInfo.getPath();
                        if (url != null && !url.isEmpty()) {
                            String imgName = FileUtils.toFileName(url);
                            startupAdImgBm = BitmapUtils.load(getFilesDir().getPath() + File.separator + "ad" + File.separator + imgName);

                            if (startupAdImgBm == null) {
                                // Not cached, so LoadStartupAdTask fetches it on a separate
                                // thread.
                                new Thread(networkTask).start();
                            } else {
                                if (!showGuideAd) {
                                    initAdDialog(1);
                                }
                            }
                        }
                    }
                } else {
                    Log.d(MY_TAG, "response startupAdInfo is null");
                }
                break;
            }
            case 1: {
                Log.d(MY_TAG, "request startupAdInfo failed");
                break;
            }
        }
    }

    public Bitmap startupAdImgBm;
    Runnable networkTask = new LoadStartupAdTask(this);

    /**
     * Shows the ad dialog for a fetched image and saves the image under files/ad, so the next
     * start finds it in the cache.
     */
    public void handleImgBitmap() {
        if (startupAdImgBm != null) {
            if (!showGuideAd) {
                initAdDialog(1);
            }

            System.out.println("show new startupAd img");
            String fileDir = getFilesDir().getPath() + File.separator + "ad" + File.separator;
            FileUtils.ensureDir(fileDir);
            String fileName = FileUtils.toFileName(startupAdInfo.getPath());
            BitmapUtils.save(startupAdImgBm, fileDir, fileName);
        }
    }

    /**
     * Null-checked in the splash hide handler before its countdown starts.
     */
    public AdSplashView startupAdPage;
}
