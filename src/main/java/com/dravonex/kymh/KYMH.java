/*
 * Runs a Cordova web view whose pages come from the bundled assets or from a www copy in the app's
 * files folder, and keeps that copy current. On create it reads a started flag stored per APK
 * version code, deletes the www copy on a build's first start, picks a page, starts an asset copy
 * when no www folder exists, registers receivers, then requests a startup ad and version info over
 * HTTP. Replies reach the @InjectHttp methods whose numbers match the InternetConfig keys 1 and 2.
 * A JS update downloads a package, unzips it on the app executor and reloads the web view. Boolean
 * fields such as isCheckingNewVersion, isUpdatingJsVersion, isMainUiShow and isAppBackground are
 * shared by these callbacks and gate repeat checks, while screen changes go through numbered
 * mHandler messages.
 */
package com.dravonex.kymh;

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
import com.dravonex.kymh.application.KymhApp;
import com.dravonex.kymh.receiver.HomeKeyPressReceiver;
import com.dravonex.kymh.receiver.MessageReceiver;
import com.dravonex.kymh.receiver.NetworkReceiver;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.Arrays;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

import unnamed.AdInfo;
import unnamed.AppEventListener;
import unnamed.AppInfoUtils;
import unnamed.AssetCopier;
import unnamed.BitmapUtils;
import unnamed.ChannelLookup;
import unnamed.CopyAssetsTask;
import unnamed.CordovaUtils;
import unnamed.DismissAdDialogTask;
import unnamed.FileUtils;
import unnamed.GuidePageView;
import unnamed.HomeKeyEvents;
import unnamed.JsDownloadTask;
import unnamed.JsUpdateListener;
import unnamed.KymhHandler;
import unnamed.LoadStartupAdImageTask;
import unnamed.NetworkUtils;
import unnamed.RemoveAdDialogTask;
import unnamed.VersionRequestParams;
import unnamed.ResourceInfo;
import unnamed.CreateAdDialogTask;
import unnamed.ShowStartupAdTask;
import unnamed.SplashAdView;
import unnamed.UiStates;
import unnamed.UnzipJsTask;
import unnamed.UpdateManager;
import unnamed.UpdateResult;
import unnamed.ZipExtractor;

/**
 * 主框架类
 */
public class KYMH extends CordovaActivity implements JsUpdateListener,AppEventListener {
    public GuidePageView guideImages;    //引导页面
    public Bitmap startupAdImgBm;//启动广告图bitmap
    public ResourceInfo startupAdInfo;//启动广告请求结果
    public static JSONObject baiduPushParams;

    public SplashAdView startupAdPage;//启动广告页面

    private static final String MY_TAG = "KYMH";
    /**
     * Applies only when checkVersionUpdate gets noNeedOverTime true, as from onResume and
     * onNetStateChanged: a network event 10 s after the last check gives a gap of 10000 ms, below
     * 30000, so no request is sent.
     */
    private final long VERSION_CHECKING_GAP = 1000 * 30;//定义检测新版本的时间间隔
    /**
     * Delay of 20000 ms before the message 16 that reloadWebview posts reaches mHandler.
     */
    private final long WEBVIEW_RELOAD_TIME_OUT = 1000 *20;//webview重新加载新版本时的超时时间
    /**
     * Value written under the version-code key once a build has started; isCurrentApkFirstStart
     * counts any stored value other than 1 as a first start.
     */
    private final int STARTED_FLAG = 1;
    private HomeKeyPressReceiver homeReceiver;//home键广播接收者

    /**
     * When true, configVersionUpdateUrl leaves the update paths relative and requestNewVersionInfo
     * sends versionUpdateUrl with no version parameters.
     */
    private boolean isUseTestAddress = false;//是否使用测试地址接口
    /**
     * Turned into a full URL once by configVersionUpdateUrl, which prepends R.string.ServerUrl;
     * the personality path below is handled the same way and used when userSource is not "0".
     */
    public String versionUpdateUrl = "/version/action/VersionManagerActionC.jspx?op=checkUpdateDetails";//版本更新地址
    public String personalityVersionUpdateUrl = "/version/action/VersionPersonalityManagerActionC.jspx?op=checkUpdateDetails";//个性化版本更新地址
    /**
     * Gets the server prefix inside requestStartupAdInfo, not in configVersionUpdateUrl.
     */
    public String getAdInfoUrl = "/openadvertisement/action/OpenAdvertisementActionC.jspx?op=queryAdValue";//广告机制更新地址
    /**
     * These statics outlive one activity instance; onDestroy resets loginUserId and IMEI_ID to
     * empty strings.
     */
    public static String loginUserId = "";//登录用户ID
    public static String IMEI_ID = "";//拿到的的imei值
    /**
     * Filled by setParams; after it runs the array is not null, falling back to a single "no data"
     * entry.
     */
    public static String[] thirdPartyParams;//第三方传过来的参数
    public int[] guideAdImgIds;//引导页广告图id
    public String jsUpdateDownUrl;//jsUpdate文件下载地址
    /**
     * Chooses branches: "0" skips the Intent extras and uses versionUpdateUrl; "1" reads
     * paramsArray114; any other value reads thirdPartyParamsArray; non-"0" values also send source
     * and phone-system fields to the personality URL.
     */
    private String userSource="0";
    /**
     * Static copy of appView taken in onCreate; reloadWebview clears its cache before loading the
     * data-folder page.
     */
    public static CordovaWebView mWebView;
    /**
     * Set in onCreate before the first-start check because removeWwwOnData and
     * isAppDataFolderExist build their paths from it.
     */
    public String operateFolder = "";//数据操作目录，即data/data路径
    private NetworkReceiver netStateReceiver;//监听网络状态变化的广播监听委托类
    private MessageReceiver msgReceiver;//短信验证码广播接收者
    private EventBus eventBus;
    /**
     * Cleared on download failure, on unzip failure and at the start of reloadWebview; while true,
     * checkJsVersionUpdate starts no second download.
     */
    public boolean isUpdatingJsVersion = false;//记录js文件是否正在更新,便于在该过程中不响应版本更新事件
    private boolean isMainUiShow = false;//标识首页是否正在显示
    private boolean isAppBackground = false;//标识app是否进入后台状态
    /**
     * Set when a version request goes out; onResume and onNetStateChanged start no new check while
     * it is true.
     */
    private boolean isCheckingNewVersion = false;//标识是否正在检测新版本
    private boolean isUnzipSuccess = false;//标识解压是否成功
    public boolean isCopyingAssetFile = false;//该标识用于处理返回键，在复制js资源过程中，不允许返回键，防止copy文件失败

    /**
     * Set when a download reports success and cleared as soon as unzipJsNewVersion begins.
     */
    public boolean isReady4Unzip = false;//是否准备好解压js文件
    /**
     * Copied from checkVersionUpdate's arguments and read only when the reply arrives, to decide
     * whether shell and JS updates are handled.
     */
    private boolean isDealJsUpdate = false;
    private boolean isDealShellUpdate = false;
    /**
     * reloadWebview sets isReloadingNewVersion; the next AdVisibility event that reaches the else
     * branch turns it into success here, and checkReloadWebviewError finishes the activity if that
     * has not happened.
     */
    private boolean isReloadWebviewSuccess = false;
    private boolean isReloadingNewVersion = false;
    private long startTimeOfDownNewVersion = 0;
    /**
     * Starts at 0, so on the first check the gap equals the current epoch millis and passes the 30
     * s test.
     */
    private long lastTimeOfCheckingNewVersion = 0;
    /**
     * Latest parsed version reply, read later by dealVersionUpdate, checkJsVersionUpdate and
     * applyNewJsVersion2Webview; each new reply replaces it.
     */
    private UpdateResult versionInfo;//版本更新对象
    /**
     * Static; checked by onStop, initAdDialog and the AdVisibility handler.
     */
    public static Dialog adDialog;//启动广告框
    public static Context contextMain;//得到context
    private ProgressDialog loadingDialog;
    /**
     * When true, ad replies create no startup-ad dialog, onStop leaves the dialog open and the
     * hide handler skips the countdown; onCreate sets it false when the build has started before.
     */
    private boolean showGuideAd = false;
    /**
     * Download progress mirrored into the loading dialog; a reported 100 is held at 99 until the
     * new pages load.
     */
    public int percent = 0;

    /**
     * 读取渠道号并获取imei值
     */
    private void getImeiId() {
        String channel = "";
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                if (applicationInfo.metaData != null) {
                    // The channel lookup runs only when the manifest meta-data bundle exists; an
                    // empty result falls back to the UMENG_CHANNEL meta-data entry before it is
                    // passed to the analytics config.
                    channel = ChannelLookup.getChannel(this);
                    if("".equals(channel)) {
                        channel = (String)applicationInfo.metaData.get("UMENG_CHANNEL");
                    }
                }
            }
            System.out.println("读取到channnel="+channel);
            AnalyticsConfig.setChannel(channel);
        } catch (Exception e) {
            Log.w(TAG, "Could not access FLAG_NEEDS_MENU_KEY in addLegacyOverflowButton()", e);
        }
        // Read outside the try, so IMEI_ID is fetched even when the package lookup failed;
        // getDeviceId needs the phone-state permission on the platform.
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        IMEI_ID = tm.getDeviceId();
    }

    public KYMH() {
        super();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init() builds the Cordova web view, so appView is set only after it; mWebView below
        // depends on this order.
        super.init();
        contextMain = this.getApplicationContext();

        mWebView = this.appView;

        // Must come before the first-start branch, whose removeWwwOnData resolves "www" under this
        // folder.
        operateFolder = this.getFilesDir().getPath();

        //判断为该版APK第一次启动
        if (isCurrentApkFirstStart()) {
            Log.d(MY_TAG, "apk version first start remove www on data");
            //首先删除已存在的js资源文件
            removeWwwOnData();
            // Deleting the old www copy and then marking the build as started means the next
            // launch with the same version code keeps its copy; on this launch loadUrl finds no
            // www folder, loads the asset page and initialize starts a fresh copy.
            updateCurrentApkStartedFlag();
            //显示引导广告图
            if (showGuideAd) {
                initAdDialog(2);
            }
        } else {
            showGuideAd = false;
        }

        getImeiId();

        //当data目录下不存在js资源文件时加载assets目录下的js资源文件
        loadUrl();

        // Runs after loadUrl, so the page is chosen from the folder state before the asset copy
        // starts; it also registers with EventBus and prefixes the update URLs before the requests
        // below.
        initialize();

        //注册广播
        registerReceiver();

        //请求显示广告
        requestStartupAdInfo();

        //检查版本更新
        checkVersionUpdate();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // On the very first run, initialize has already called writeDefaultJSVersionCode while
        // keyFirstLaunchApp was unset; this first resume then marks the launch done, so later
        // launches do not rewrite the default JS version.
        if (isFirstLaunch()) {
            updateFirstLaunchState();
        }
        //如果app从后台进入前台，检查新版本
        if (isAppBackground && !isCheckingNewVersion && !setLoadingProgress().isShowing()) {
            // Reached only after a home-key short press set isAppBackground, with no check running
            // and the loading dialog hidden; noNeedOverTime is true, so the 30 s gap still
            // applies.
            isAppBackground = false;
            checkVersionUpdate(true,true,true);
        }
        //注册homekey广播接收
        registeHomeReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Unregistered on each pause and registered again in onResume, so home-key events arrive
        // only while the activity is in front.
        unregisteHomeReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();

        //强制关闭启动广告框
        if (adDialog!=null && adDialog.isShowing() && !showGuideAd) {
            // Closes the startup ad when the activity stops, unless guide-ad mode is on.
            removeAdDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // These statics would otherwise carry over to the next instance; the EventBus unregister
        // pairs with the register in initialize.
        loginUserId = "";
        IMEI_ID = "";
        eventBus.unregister(this);
        unregisteReceiver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the share SDK as well as to Cordova.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    //判断当前APK是否第一次启动
    private boolean isCurrentApkFirstStart() {
        // The key is the version code as text, e.g. "25"; after an upgrade to code 26 the key "26"
        // holds no started flag yet, so the value read differs from 1 and this returns true.
        return (Integer) Handler_SharedPreferences.getValueByName("KYMH", String.valueOf(AppInfoUtils.getVersionCode(this)), STARTED_FLAG) != STARTED_FLAG;
    }

    //更新当前APK版本的启动状态
    private void updateCurrentApkStartedFlag() {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", String.valueOf(AppInfoUtils.getVersionCode(this)), STARTED_FLAG);
    }

    private void loadUrl() {
        //data目录下不存在js资源文件时，webview加载assets目录下的页面
        if (!isAppDataFolderExist()) {
            // With no www copy the bundled main.html loads after the web view cache is cleared;
            // otherwise index.html from the files folder is used.
            appView.clearCache();
            loadWebUrl("file:///android_asset/www/main.html");
        //否则加载data/data文件夹的页面
        } else {
            loadWebUrl("file://" + getFilesDir() + "/www/index.html");
        }
    }

    private void initialize() {
        // Resets check state so onResume and onNetStateChanged may start checks.
        isAppBackground = false;
        isCheckingNewVersion = false;

        //注册eventbus
        eventBus = EventBus.getDefault();
        // Registered before any request goes out, so the FileResultEntity and UiStates events
        // posted later reach the onEventMainThread methods.
        eventBus.register(this);

        operateFolder = this.getFilesDir().getPath();
        // Runs once per instance; afterwards the update paths carry the server base.
        configVersionUpdateUrl();
        //判断是否需要copy asset目录下的文件到data/data/目录下
        check2CopyAssetFiles();

        // Builds the dialog now so setLoadingProgress already has it when onResume calls
        // isShowing.
        initLoadingView();

        writeDefaultJSVersionCode();
        // Reads the Intent that started this activity.
        setParams();
    }

    private void setParams() {
        Intent intent = this.getIntent();
        // Example: userSource "2" with thirdPartyParamsArray ["a","b"] ends as ["a","b","2"]; with
        // "0" the Intent is not read at all.
        if(!"0".equals(userSource)){
            boolean hasParams = true;
            if ("1".equals(userSource)){
                thirdPartyParams = intent.getStringArrayExtra("paramsArray114");
            }else {
                if(intent.getStringArrayExtra("thirdPartyParamsArray") != null){
                    thirdPartyParams = intent.getStringArrayExtra("thirdPartyParamsArray");
                }else{
                    //第三方未通过intent传参时，不对参数处理
                    hasParams = false;
                }
            }
            if (hasParams) {
                // Copies into an array one element longer so the source value rides along as the
                // last entry.
                String[] paramForSource = Arrays.copyOf(thirdPartyParams,thirdPartyParams.length +1 );
                paramForSource[paramForSource.length-1] = userSource;
                thirdPartyParams = paramForSource;
                System.out.println("参数最后" + Arrays.toString(thirdPartyParams));
            }
        }
        // Covers "0" and a missing thirdPartyParamsArray extra; because the field is static, a
        // value left by an earlier instance is kept instead.
        if (thirdPartyParams == null){
            thirdPartyParams = new String[]{"no data"};
        }
    }

    /**
     * 注册广播接收
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.
                CONNECTIVITY_ACTION);
        // The null checks register each receiver only once per pairing; unregisteReceiver nulls
        // them so they can be registered again.
        if (netStateReceiver==null) {
            netStateReceiver = new NetworkReceiver(this);
            this.registerReceiver(netStateReceiver, filter);
        }
        if (msgReceiver == null) {
            msgReceiver = new MessageReceiver(this);
            // MessageReceiver is given this activity, whose onMsgReceive hands text to the page
            // under the key "code".
            this.registerReceiver(msgReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    private void registeHomeReceiver() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is the system broadcast sent when keys such as home close
        // system dialogs.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (homeReceiver ==null) {
            homeReceiver =new HomeKeyPressReceiver(this);
            this.registerReceiver(homeReceiver, filter);
        }
    }

    private void unregisteReceiver() {
        if (netStateReceiver!=null) {
            this.unregisterReceiver(netStateReceiver);
            netStateReceiver=null;
        }
        if (msgReceiver != null) {
            this.unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
    }

    private void unregisteHomeReceiver() {
        if (homeReceiver !=null) {
            unregisterReceiver(homeReceiver);
            homeReceiver =null;
        }
    }

    /**
     * 配置版本更新地址
     */
    private void configVersionUpdateUrl() {
        // With the test flag off both update paths get the server base prepended; with it on they
        // stay relative.
        if (!isUseTestAddress) {
            versionUpdateUrl = getString(R.string.ServerUrl) + versionUpdateUrl;
            personalityVersionUpdateUrl = getString(R.string.ServerUrl) + personalityVersionUpdateUrl;
        }
    }

    /**
     * 更新首次启动状态
     */
    private void updateFirstLaunchState() {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", "keyFirstLaunchApp", true);
    }

    /**
     * 判断app是否首次启动
     * @return
     */
    private boolean isFirstLaunch() {
        // The negation counts the app as first launched until updateFirstLaunchState has stored
        // true.
        return !(Boolean) Handler_SharedPreferences.getValueByName("KYMH", "keyFirstLaunchApp", 2);
    }

    /**
     * Load the url into the webview.
     *
     * 在主窗口加载指定页面
     *
     * @param url
     */
    private void loadWebUrl(String url) {
        long originTime = System.currentTimeMillis();
        // The timestamps around the Cordova load only feed the debug log.
        super.loadUrl(url);
        Log.d("KYMH", "load url:"+url+" used time:"+(System.currentTimeMillis()-originTime));
    }


    /**
     * 判断data/data目录下是否存在app的文件夹
     * @return
     */
    public final boolean isAppDataFolderExist() {
        boolean result = false;
        // Only the existence of files/www is checked; its contents are not inspected.
        File dataFolder = new File(operateFolder+File.separator+"www");
        if (dataFolder.exists()) {
            result = true;
        } else {
            result = false;
        }
        Log.d(MY_TAG, "is app data folder exist:"+result);
        return result;
    }

    /**
     * 获取js版本号
     */
    private void writeDefaultJSVersionCode() {
        int code = getResources().getInteger(R.integer.default_js_version);
        // The bundled default JS version is stored only before the first-launch flag is set, so
        // later launches keep any version an update wrote.
        if (isFirstLaunch()) {
            updateLocalJSVersionCode(code);
        }
    }
    /**
     * 检查版本更新
     */
    private void checkVersionUpdate() {
        // noNeedOverTime false means the 30 s gap is not applied at launch.
        checkVersionUpdate(true, true, false);
    }

    /**
     * 检查服务器新版本
     * @param shellUpdate 是否处理壳更新
     * @param jsUpdate 是否处理Js更新
     * @param noNeedOverTime 是否判断前后两次时间间隔，如果小于规定时间则不更新版本
     */
    private void checkVersionUpdate(boolean shellUpdate, boolean jsUpdate, boolean noNeedOverTime) {
        if (isNetAvaliable()) {
            long timeGap = System.currentTimeMillis()-lastTimeOfCheckingNewVersion;
            Log.d(MY_TAG, "checking new version gap: "+timeGap);
            //判断时间间隔是否大于定义的时间，大于则进行版本请求
            if (!noNeedOverTime || timeGap >= VERSION_CHECKING_GAP){
                // A later call made before this reply arrives overwrites these flags.
                isDealShellUpdate = shellUpdate;
                isDealJsUpdate = jsUpdate;
                lastTimeOfCheckingNewVersion = System.currentTimeMillis();
                isCheckingNewVersion = true;
                requestNewVersionInfo();
            }
        }
    }

    private boolean isNetAvaliable() {
        return NetworkUtils.isNetworkAvailable(this);
    }

    /**
     * 向服务器请求新版本
     */
    private void requestNewVersionInfo() {
        InternetConfig config = new InternetConfig();
        // Key 1 ties the reply to rspOfVersionRequest, annotated @InjectHttp(1).
        config.setKey(1);

        VersionRequestParams params = new VersionRequestParams();
        params.setApkVersion(AppInfoUtils.getVersionCode(this));
        params.setJsVersion(getLocalJSVersionCode());
        params.setUserId(loginUserId);
        Log.d("KYMH", "params send to server:" + params.toString());

        // Three request shapes: the test address without parameters, the default endpoint with
        // version and user parameters when userSource is "0", and the personality endpoint with
        // source and phone system added otherwise.
        if(isUseTestAddress)
            FastHttpHander.ajaxGet(versionUpdateUrl , config, this);
        else if("0".equals(userSource)){
            FastHttpHander.ajaxGet(
                    versionUpdateUrl
                    , params.getParams()
                    , config
                    , this);
        }else{
            params.setUserSource(userSource);
            params.setPhoneSystem("ANDROID");
            System.out.println("MY_PARAMS"+params.getParams());
            FastHttpHander.ajaxGet(
                    personalityVersionUpdateUrl
                    , params.getParams()
                    , config
                    , this);
        }
    }

    /**
     * 版本请求结果
     * @param response
     */
    @InjectHttp(1)
    private void rspOfVersionRequest(ResponseEntity response) {
        // Status 0 carries a body to parse; status 1 is a failed request and ends the check.
        switch (response.getStatus()) {
            case 0:
                versionInfo = parseVersionJson(response);
                if (versionInfo!=null) {
                    dealVersionUpdate();
                } else {
                    isCheckingNewVersion = false;
                    Log.d("KYMH", "request versionInfo is null");
                }
                break;
            case 1:
                isCheckingNewVersion = false;
                Log.d(MY_TAG, "request version failed");
                break;
        }
    }

    /**
     * 解析版本json
     * @param response
     * @return
     */
    private UpdateResult parseVersionJson(ResponseEntity response) {
        String json = response.getContentAsString();
        Log.d("KYMH", "verion info: "+ json);
        // Handler_Json maps the body onto UpdateResult; a null result ends the check in
        // rspOfVersionRequest.
        return (UpdateResult) Handler_Json.JsonToBean(UpdateResult.class, json);
    }

    /**
     * 处理版本更新
     */
    private void dealVersionUpdate() {
        AdInfo data = getNewVersionInfo();
        if (data!=null) {
            // The ad id marks a new shell version. Example: id 0 goes straight to
            // checkJsVersionUpdate; id 3 with shell handling on stops after
            // dealShellVersionUpdate; id 3 with shell off and JS on still checks JS, since &&
            // binds before ||.
            int shellUpdate = data.getAdId();
            //适用于第二次版本更新请求时的判断
            if (!(isDealJsUpdate || isDealShellUpdate)) {
                // Both flags are false only through newVersionFlag4Js; the posted Boolean says
                // whether the ad id is non-zero, and the check ends here.
                boolean isNewVersion = (shellUpdate!=0);
                //通知js有新版本
                eventBus.post(isNewVersion);
                isCheckingNewVersion = false;
            }
            //先处理自己壳的更新
            dealShellVersionUpdate();
            //再处理js的更新
            if (shellUpdate == 0 || !isDealShellUpdate && isDealJsUpdate) {
                checkJsVersionUpdate();
            }
        } else {
            isCheckingNewVersion = false;
        }
    }

    /**
     *处理js更新任务
     */
    public final void checkJsVersionUpdate() {
        // Exits for JS handling off, no network or a zero duration clear isCheckingNewVersion; a
        // null ad info or a download already running leave it unchanged.
        if (!isDealJsUpdate) {
            isCheckingNewVersion = false;
            Log.d(MY_TAG, "only check shell update,local js version:"+ getLocalJSVersionCode());
        } else if (!isNetAvaliable()) {
            isCheckingNewVersion = false;
        } else if (versionInfo!=null) {
            final AdInfo adInfo= versionInfo.getAdInfo();
            if (adInfo != null) {
                // A duration of 0 means no package to fetch; any other value starts a download
                // from the URL held in the title field.
                if (adInfo.getDuration() == 0) {
                    isCheckingNewVersion = false;
                }
                //js需要更新，此处开始处理
                else {
                    Log.d(MY_TAG, "防止并发访问标识 "+ isUpdatingJsVersion);
                    //防止多个地方同时操作js的更新
                    if (!isUpdatingJsVersion) {
                        // Set before any asynchronous work, so a second trigger such as
                        // checkJsUpdate returns without starting another download.
                        isUpdatingJsVersion = true;
                        // Resets the stored unzip result so the hide handler cannot act on an
                        // earlier success while this download runs.
                        setUnzipJsResult(false);
                        percent = 0;
                        if (isMainUiShow) {
                            // Message 13 is sent now only if the main page shows; otherwise the
                            // hide handler sends it when the splash goes away.
                            mHandler.sendEmptyMessage(13);
                        }
                        startTimeOfDownNewVersion = System.currentTimeMillis();
                        Log.d(MY_TAG, "begin download new version, time: "+startTimeOfDownNewVersion);
                        // FileLoaderManager gets the thread count and the assets.zip path that
                        // unzipJsNewVersion later opens.
                        int threadNum = getAvaiableDownThreadNum();
                        String path = getJsNewVersionDownName();
                        //开始下载js新版本
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // On Android M and above JsDownloadTask fetches the package on its own
                            // thread; below that FileLoaderManager downloads with several threads.
                            downloadWww(adInfo.getTitle());
                        }else {
                            FileLoaderManager.download(adInfo.getTitle(), path, threadNum);
                        }
                    }
                }
            }
        }
    }


    /**
     * Status 3 is success, 2 failure and 0 progress; message 12 follows every event, whatever its
     * status.
     */
    public void onEventMainThread(FileResultEntity result) {
        if (result.getStatus() == 3) {
            Log.d(MY_TAG, "download file success,used time: "+ (System.currentTimeMillis()-startTimeOfDownNewVersion));
            // Held at 99 so the bar does not show completion before unzip and reload finish.
            percent = 99;

            //判断文件是否可以解压
            isReady4Unzip = true;
            // Hands the archive to UnzipJsTask on the app executor, off the main thread.
            updateJsVersion();
        } else if (result.getStatus() == 2) {
            Log.d(MY_TAG, "download new JS version failed");
            // Failure clears both flags so a later resume or network change can try again, then
            // posts message 10 with the download-failed text.
            isUpdatingJsVersion = false;
            isCheckingNewVersion = false;
            //下载失败给出提示
            showUpdateErrorMsgOnScreen(getString(R.string.js_down_failed), 10);
        } else if (result.getStatus() == 0) {
            percent = result.getProgress();
            if (percent == 100) {
                percent = 99;
            }
        }
        mHandler.sendEmptyMessage(12);
    }

    /**
     * Built once with this activity; downloadWww stores the URL in jsUpdateDownUrl and starts a
     * new Thread on this same Runnable for each call.
     */
    private Runnable downloadJsTask = new JsDownloadTask(this);

    /**
     * 使用原生下载js更新包
     * @param downUrl
     */
    private void downloadWww(String downUrl){
        jsUpdateDownUrl = downUrl;
        new Thread(downloadJsTask).start();
    }

    /**
     * 获取新版本
     *
     * @return
     */
    private AdInfo getNewVersionInfo() {
        // Returns null unless a reply exists and isReady is true, which makes dealVersionUpdate
        // and applyNewJsVersion2Webview skip their work.
        if (versionInfo!=null) {
            if (versionInfo.isReady()) {
                return versionInfo.getAdInfo();
            }
        }
        return null;
    }

    /**
     * 处理自己壳更新
     */
    private void dealShellVersionUpdate() {
                    if (isDealShellUpdate) {
                        // A new UpdateManager handles each reply; nothing runs when shell handling
                        // was not requested.
                        new UpdateManager(KYMH.this, KYMH.this).handleUpdateResult(versionInfo);
                    }
    }


    //获取可用的下载线程数量
    private int getAvaiableDownThreadNum()  {
        // Twice the core count clamped to 4..8: 1 core gives 4, 3 cores give 6, 6 cores give 12
        // and are cut to 8.
        int processNum = Runtime.getRuntime().availableProcessors();
        int validThreadNum = processNum * 2;
        if (validThreadNum < 4) {
            validThreadNum = 4;
        }
        if (validThreadNum >8) {
            validThreadNum = 8;
        }
        return validThreadNum;
    }

    private String getJsNewVersionDownName() {
        // The same path is used by the download and by unzipJsNewVersion, which deletes it
        // afterwards.
        return operateFolder + File.separator + "assets.zip";
    }

    /**
     * Started on a new Thread by rspOfStartAdRequest when no cached ad image is on disk.
     */
    Runnable networkTask = new LoadStartupAdImageTask(this);

    /**
     * 删除data/data目录下面的js资源文件
     */
    public final void removeWwwOnData() {
        // After this, loadUrl and check2CopyAssetFiles see no data copy.
        FileUtils.delete(new File(operateFolder, "www"));
    }

    /**
     * 判断是否需要copy assets目录下的js资源文件到data/data目录下
     */
    public final void check2CopyAssetFiles() {
        // Runs only when files/www is missing; the copy goes to the app executor, so onCreate
        // carries on while it runs.
        if (!isAppDataFolderExist()) {
            //先删除现有的js文件
            removeWwwOnData();
            KymhApp.instance.getExecutor().submit(new CopyAssetsTask(this));
        }
    }

    /**
     * copy assets目录下的文件到data/data下
     * @return
     */
    public final boolean copyAssets2DataFolder() {
        boolean result = true;
        Log.d(MY_TAG, "copy assets folder to data/data folder");
        AssetCopier copier = new AssetCopier(this);
        // The flag stays true for the whole copy and is reset even when the copy throws; any
        // exception makes the result false.
        isCopyingAssetFile = true;
        try {
            long copyStartTime = System.currentTimeMillis();
            copier.copyMissingAssets(new File(operateFolder));
            long copyOverTime = System.currentTimeMillis();
            Log.d(MY_TAG, "copy assets used time:"+(copyOverTime-copyStartTime));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(MY_TAG, "copy catch exception:"+e.getMessage());
            result  = false;
        }
        isCopyingAssetFile = false;
        return result;
    }


    /**
     * 获取本地保存的js版本号
     * @return
     */
    private int getLocalJSVersionCode() {
        // The value is sent as the JS version in each version request.
        return (Integer) Handler_SharedPreferences.getValueByName("KYMH", "keyJSVersion", 1);
    }

    /**
     * 更新本地保存的js版本号
     * @param newVersion
     */
    private void updateLocalJSVersionCode(int newVersion) {
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", "keyJSVersion", newVersion);
    }

    /**
     * 升级js
     */
    public final void updateJsVersion() {
        // Unzipping runs on the application executor rather than the main thread.
        KymhApp.instance.getExecutor().submit(new UnzipJsTask(this));
    }

    /**
     * 根据解压结果处理ui
     * @param result
     */
    public final void updateUIByResult(boolean result) {
        //根据解压的结果更新界面
        setUnzipJsResult(result);
        // Failure ends the update and the check and posts error code 11; success posts message 9
        // now only if the main page shows, otherwise the hide handler posts it after checking
        // getUnZipJsResult.
        if (!result) {
            isUpdatingJsVersion = false;
            isCheckingNewVersion = false;
            Log.e(MY_TAG, "unzip file failed, error occoured");
            //解压失败，给出提示
            showUpdateErrorMsgOnScreen(11);
        } else {
            Log.d(MY_TAG, "is main ui show: "+ isMainUiShow);
            if (isMainUiShow) {
                Log.d(MY_TAG, "send reload msg");
                mHandler.sendEmptyMessage(9);
            }
        }
    }
    /**
     * 解压js新版本文件
     * @return
     */
    public final boolean unzipJsNewVersion() {
        boolean result = false;
        // Cleared first so one finished download is unzipped once; a missing assets.zip returns
        // false, and the archive is deleted after extraction whether or not it succeeded, so a
        // failed unzip needs a fresh download.
        isReady4Unzip = false;
        File file = new File(getJsNewVersionDownName());
        if (file.exists()) {
            long startUnzipTime = System.currentTimeMillis();
            result = unzipFile(new File(getJsNewVersionDownName()), new File(operateFolder));
            Log.d(MY_TAG, "unzip result:"+result);
            long unzipEndTime = System.currentTimeMillis();
            Log.d(MY_TAG, "unzip total used time:"+(unzipEndTime-startUnzipTime));

            //解压完成之后删除js新版本压缩包
            long startDeleteTime = System.currentTimeMillis();
            new File(getJsNewVersionDownName()).delete();
            Log.d(MY_TAG, "delete zip used time:"+(System.currentTimeMillis()-startDeleteTime));
        } else {
            Log.d(MY_TAG, "assets.zip not exists");
        }
        return result;
    }
    protected boolean unzipFile(File compresFile, File descFile) {
        String compressFilePath = compresFile.getPath();
        // ZipExtractor receives both paths as strings, the target with a trailing separator.
        String descFilePath = descFile.getPath()+File.separator;
        return new ZipExtractor(compressFilePath,descFilePath).extract();
    }

    /**
     * 获取js更新情况
     */
    private boolean getUnZipJsResult() {
        Handler_SharedPreferences.getValueByName("KYMH", "keyJSUpdateState", 2);
        // Returns the in-memory flag that setUnzipJsResult last set.
        return isUnzipSuccess;
    }

    private void setUnzipJsResult(boolean result) {
        // Stores the result under keyJSUpdateState and in isUnzipSuccess together.
        Handler_SharedPreferences.WriteSharedPreferences("KYMH", "keyJSUpdateState", result);
        isUnzipSuccess = result;
    }

    /**
     * 检查webview是否加载新版本出错
     */
    public final void checkReloadWebviewError() {
        // isReloadWebviewSuccess turns true only in the AdVisibility handler while a reload is
        // pending; if it is still false, a failure toast shows and the activity finishes.
        if (!isReloadWebviewSuccess) {
            Toast.makeText(this, getString(R.string.js_update_failed), Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }

    /**
     * 显示加载框
     */
    public final void showLoadingView() {
        if (isUpdatingJsVersion) {
            // The dialog is shown only while a JS update is under way.
            setLoadingProgress().show();
        }
    }

    /**
     * 刷新加载框
     */
    public final void refreshLoadingView() {
        setLoadingProgress().setProgress(percent);
    }

    /**
     * 更新js版本
     */
    public final void applyNewJsVersion2Webview() {
        AdInfo data = getNewVersionInfo();
        // The ad info type is stored as the new local JS version before the reload, so the next
        // version request reports it.
        if (data!=null) {
            //更新本地的js版本
            updateLocalJSVersionCode(data.getType());
            reloadWebview();
        }
    }


    /**
     * 处理js更新错误信息
     * @param msg
     */
    public final void error2UpdateNewJsVersion(String msg) {
        dismissLoadingDialog();
        // Shows msg as a long toast; the update flags are not touched here.
        Toast.makeText(KYMH.this, msg, Toast.LENGTH_LONG).show();
    }

    private void reloadWebview() {

        //显示正在更新的对话框
        showJsLoadingDialog();
        Log.d("KYMH", "reload webview now, time:"+System.currentTimeMillis());
        // Both flags are cleared before loading, so later resume or network checks can run even if
        // the reload stalls.
        isUpdatingJsVersion = false;
        isCheckingNewVersion = false;
        //如果data目录下没有新文件，去加载asset下的js文件
        if (!isAppDataFolderExist()) {
            Log.d("KYMH", "reload from assets folder");
            // The asset fallback loads index.html, unlike main.html in loadUrl; the data copy is
            // loaded with loadUrlIntoView after clearing the cache.
            appView.loadUrl("file:///android_asset/www/index.html");
        }else{
            mWebView.clearCache();
            Log.d("KYMH", "reload from data folder");
            String url = "file://"+getFilesDir() + "/www/index.html";
            appView.loadUrlIntoView(url,false);
        }
        //js更新中时，更新js版本页面刷新
        isReloadingNewVersion = true;
        // From here the next AdVisibility event reaching the else branch marks the reload as good;
        // message 16 arrives after 20 s either way.
        isReloadWebviewSuccess = false;
        mHandler.sendEmptyMessageDelayed(16, WEBVIEW_RELOAD_TIME_OUT);

        // Forces the dialog to 99 while the reload runs.
        percent = 99;
        refreshLoadingView();
    }

    /**
     * 显示js更新中框，版本更新中
     */
    private void showJsLoadingDialog() {
        if (isMainUiShow) {
            // Same gate as in checkJsVersionUpdate: message 13 only while the main page shows.
            mHandler.sendEmptyMessage(13);
        }
    }
    /**
     * 关闭加载框
     */

    public final void dismissLoadingDialog() {
        Log.d("KYMH", "dismiss dialog now");
        // Does nothing when the dialog was never built or is hidden.
        if (loadingDialog!=null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示更新失败的信息
     *
     * @param errorCode
     */
    public final void showUpdateErrorMsgOnScreen(int errorCode) {
        // Uses the generic update-failed text; the message built by the two-argument form has what
        // 10.
        showUpdateErrorMsgOnScreen(getString(R.string.js_update_failed), errorCode);
    }
    /**
     * 显示更新的错误信息到屏幕上
     * @param msg
     * @param errorCode
     */
    private void showUpdateErrorMsgOnScreen(String msg,int errorCode) {
        // 通知执行mainActivity的方法
        Message message = new Message();
        // The text travels in obj under what 10 for mHandler to handle.
        message.what = 10;
        message.obj = msg;
        mHandler.sendMessage(message);
    }


    @SuppressLint("InlinedApi")
    private void initLoadingView() {
        if (loadingDialog==null) {
            // Picks a dialog theme by SDK level; setCancelable(false) keeps back from closing it
            // while an update runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                loadingDialog = new ProgressDialog(this);
            } else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                loadingDialog = new ProgressDialog(this,
                        ProgressDialog.THEME_HOLO_LIGHT);
            }else {
                loadingDialog = new ProgressDialog(this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            String message = getString(R.string.js_update_loading_msg);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setMessage(message);
            loadingDialog.setProgress(0);
            loadingDialog.setMax(100);
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);
        }
    }


    /**
     * Builds the dialog on demand and pushes the current percent on each call, so the isShowing
     * checks in onResume and onNetStateChanged refresh progress too.
     */
    private ProgressDialog setLoadingProgress() {
        if (loadingDialog==null) {
            initLoadingView();
        }
        loadingDialog.setProgress(percent);
        return loadingDialog;
    }

    /**
     * 手机版本检查
     */
    private void versionCheck4JsCall() {
        checkVersionUpdate(true, true, false);
    }

    /**
     * 弹出是否有新版本
     */
    private void newVersionFlag4Js() {
        // Both flags false make dealVersionUpdate post the new-version Boolean instead of updating
        // anything; the 30 s gap does not apply.
        checkVersionUpdate(false, false, false);
    }

    @Override
    public void checkJsUpdate() {
        // Reuses the flags and versionInfo left by the last reply.
        checkJsVersionUpdate();
    }

    @Override
    public void onMsgReceive(String msg) {
        try {
            // Wraps msg as {"code": msg} and calls the page's onMsgReceive; any failure is only
            // printed.
            CordovaUtils.callJs(new JSONObject().put("code", msg), "onMsgReceive");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNetStateChanged(boolean netState) {
        //此处，可以监听到网络状态变化，包括从无网络到有网络，以及Wifi与2G/3G网络切换的情况。
        if (netState && !isCheckingNewVersion && !setLoadingProgress().isShowing()) {
            Log.d("KYMH", "receive network connection");
            // Regained network, with no check running and no dialog showing, triggers a JS-only
            // check that respects the 30 s gap.
            checkVersionUpdate(false, true, true);
        }
    }

    @Override
    public void onHomeKeyPressed(HomeKeyEvents.KeyPressType type) {
        // Only a short press marks the app as backgrounded; onResume clears the mark when it
        // starts a check.
        if (type == HomeKeyEvents.KeyPressType.shortPress) {
            isAppBackground = true;
        }
    }

    public void onEventMainThread(UiStates.AdVisibility type) {
        // beforeHide with an existing dialog shows the ad; every other event, including beforeHide
        // with no dialog, takes the else branch.
        if(type == UiStates.AdVisibility.beforeHide && adDialog != null){
            showAdDialog();
        }else {
            //当闪屏消失时，开始处理js更新事件
            Log.d(MY_TAG, "receive msg from splash hide");
            //SplashScreen 隐藏
            if(type == UiStates.AdVisibility.hide){
                //如果首页SplashScreen 隐藏掉之后，同时进行倒计时,时间为资源的显示时间+0.1秒
                if (startupAdPage != null && adDialog != null && !showGuideAd) {
                    // Removal is scheduled at the ad's size value in seconds plus 100 ms, e.g.
                    // size 3 gives 3100 ms.
                    startupAdPage.startCountdown();
                    int duration = startupAdInfo.getSize();
                    new Handler().postDelayed(new RemoveAdDialogTask(this), duration*1000+100);
                }
                isMainUiShow = true;
                //如果监听面显示的时候，js正在处理解压js， 根据解压情况处理事件
                Log.d(MY_TAG, "is updating js version:"+ isUpdatingJsVersion);
                // An update that began before the splash hid gets its dialog now, followed by
                // message 9 if its unzip already succeeded; with no update running, message 14 is
                // sent after 1 s.
                if (isUpdatingJsVersion) {
                    mHandler.sendEmptyMessage(13);
                    if (getUnZipJsResult()) {
                        mHandler.sendEmptyMessage(9);
                    }
                }
                else {
                    mHandler.sendEmptyMessageDelayed(14, 1000);
                }
            }
            //如果js更新中，更新js版本adview刷新
            if (isReloadingNewVersion) {
                // Any event reaching this branch while a reload is pending counts as success,
                // which keeps checkReloadWebviewError from finishing the activity.
                isReloadingNewVersion = false;
                isReloadWebviewSuccess = true;
            }
        }
    }

    public void onEventMainThread(UiStates.UpdateCheckType checkType) {
        // check runs full shell and JS handling; newVersionFlag only asks whether a new version
        // exists.
        if (checkType == UiStates.UpdateCheckType.check) {
            versionCheck4JsCall();
        } else if (checkType == UiStates.UpdateCheckType.newVersionFlag) {
            newVersionFlag4Js();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so Cordova does not get it.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * 初始化启动广告
     * @param adType 广告类型
     */
    private void initAdDialog(int adType) {
        // A dialog is built only when none exists or the current one is hidden, and creation runs
        // on the UI thread.
        if(adDialog != null){
            if(!adDialog.isShowing()){
                runOnUiThread(new CreateAdDialogTask(this, this,adType));
            }
        }else{
            runOnUiThread(new CreateAdDialogTask(this, this,adType));
        }
    }

    /**
     * 启动广告框
     */
    public void showAdDialog() {
        runOnUiThread(new ShowStartupAdTask(this));
    }

    /**
     * 隐藏广告框
     */
    public void removeAdDialog() {
        this.runOnUiThread(new DismissAdDialogTask(this));
    }

    /**
     * 从服务端请求启动广告
     */
    private void requestStartupAdInfo() {
        InternetConfig config = new InternetConfig();
        // Key 2 routes the reply to rspOfStartAdRequest, annotated @InjectHttp(2).
        config.setKey(2);
        getAdInfoUrl = getString(R.string.ServerUrl) + getAdInfoUrl;
        FastHttpHander.ajaxGet(getAdInfoUrl , config, this);
    }

    //启动广告请求结果
    @InjectHttp(2)
    private void rspOfStartAdRequest(ResponseEntity response) {
        switch (response.getStatus()) {
            case 0:
                startupAdInfo = (ResourceInfo) Handler_Json.JsonToBean
                        (ResourceInfo.class,response.getContentAsString());
                System.out.println("get startupAdInfo response success");
                if(startupAdInfo != null){
                    // Only an id of 1 with a non-empty image path shows an ad; the file name taken
                    // from that path locates a cached copy under files/ad.
                    if(startupAdInfo.getId() == 1){
                        String imgUrlPath = startupAdInfo.getPath();
                        if(imgUrlPath != null && !imgUrlPath.isEmpty()){
                            String fileName = FileUtils.toFileName(imgUrlPath);//获取到广告图片的名字
                            //检验沙盒中，是否有图片文件
                            startupAdImgBm = BitmapUtils.load(getFilesDir().getPath()
                                            + File.separator + "ad" + File.separator + fileName
                            );
                            //没有匹配的本地图片则使用网络请求
                            if (startupAdImgBm == null){
                                // Without a cached image, networkTask fetches it on a background
                                // thread; with one, the dialog opens directly unless guide-ad mode
                                // is on.
                                new Thread(networkTask).start();

                            }else {
                                //本地有使用本地的
                                if(!showGuideAd){
                                    //启动广告窗口
                                    initAdDialog(1);
                                }
                            }
                        }
                    }
                }else{
                    Log.d("KYMH", "response startupAdInfo is null");
                }
                break;
            // A failed request is only logged, and no ad is shown.
            case 1:
                Log.d("KYMH", "request startupAdInfo failed");
                break;
        }
    }


    /**
     * 显示新获取的启动广告图并保存到本地
     */
    public void handleImgBitmap() {
        // Shows the dialog, then saves the bitmap under files/ad with the name from the ad path,
        // the place rspOfStartAdRequest looks on the next launch.
        if(startupAdImgBm != null){
            if(!showGuideAd){
                //启动广告窗口
                initAdDialog(1);
            }
            System.out.println("show new startupAd img");
            //然后将获取到的加入到沙盒文件夹中保存
            String path = getFilesDir().getPath()
                    + File.separator + "ad" + File.separator;
            // Creates the ad folder before the save writes into it.
            FileUtils.ensureDir(path);
            String fileName = FileUtils.toFileName(startupAdInfo.getPath());
            BitmapUtils.save(startupAdImgBm, path, fileName);
        }
    }

    /**
     * 处理mainActivity的消息
     */
    public Handler mHandler = new KymhHandler(this);

}
