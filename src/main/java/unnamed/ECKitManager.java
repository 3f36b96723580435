/*
 * Bridges Cordova calls to the ECDevice messaging SDK: login and logout, text, image, file and
 * voice messages, message status and recall, group management, and a list of recent images. Most
 * methods read a JSONObject with optString, optInt or optBoolean, so a missing key becomes an
 * empty string, 0 or false. They build SDK objects and pass them, with the CallbackContext, to
 * IMChattingHelper, GroupHelper or CordovaUtils, which send the reply. Login shares initParams and
 * notifyOptions with ECInitListener and ECConnectListener. The static Android context is set only
 * by the public constructor, which must run before login, logout or image scanning.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dravonex.kymh.R;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the logout listener: logout hands the singleton to the SDK, so onLogout runs on
 * that instance.
 */
public class ECKitManager implements ECDevice.OnLogoutListener {
    /**
     * Shared by all instances; getInstance uses the private constructor, which leaves this
     * untouched, so it stays null until ECKitManager(Context) has run once.
     */
    private static Context context;
    /**
     * Copied into initParams by fillLoginParams on every login, so a change takes effect at the
     * next login.
     */
    private ECInitParams.LoginMode loginMode = ECInitParams.LoginMode.FORCE_LOGIN;
    // 认证方式，默认为自定义的登录账号鉴权
    private ECInitParams.LoginAuthType loginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;
    /**
     * Static, so the singleton and any instance built with a context share it; in the code here
     * only setLoggedIn changes it.
     */
    private static boolean loggedIn = false;
    private static ECKitManager instance;
    /**
     * Created on first use by initAndLogin or ECInitListener, reused across logins, and set to
     * null by onLogout.
     */
    ECInitParams initParams;
    /**
     * Built in both constructors and passed to the SDK by ECInitListener before login.
     */
    ECNotifyOptions notifyOptions;
    /**
     * Starts as CONNECT_FAILED and is set back to it in onLogout; the connect listener sends
     * states to JavaScript without storing them here.
     */
    private ECDevice.ECConnectState connectState = ECDevice.ECConnectState.CONNECT_FAILED;

    private ECKitManager() {
        initNotifyOptions();
    }

    /**
     * Stores the context for all instances but does not register this object as the singleton.
     */
    public ECKitManager(Context context) {
        ECKitManager.context = context;
        initNotifyOptions();
    }

    public ECInitParams getInitParams() {
        return initParams;
    }

    public void setInitParams(ECInitParams initParams) {
        this.initParams = initParams;
    }

    public ECInitParams.LoginMode getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(ECInitParams.LoginMode loginMode) {
        this.loginMode = loginMode;
    }

    public ECInitParams.LoginAuthType getLoginAuthType() {
        return loginAuthType;
    }

    public void setLoginAuthType(ECInitParams.LoginAuthType loginAuthType) {
        this.loginAuthType = loginAuthType;
    }

    public ECNotifyOptions getNotifyOptions() {
        return notifyOptions;
    }

    public void setNotifyOptions(ECNotifyOptions notifyOptions) {
        this.notifyOptions = notifyOptions;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static void setLoggedIn(boolean loggedIn) {
        ECKitManager.loggedIn = loggedIn;
    }

    public ECDevice.ECConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(ECDevice.ECConnectState connectState) {
        this.connectState = connectState;
    }

    /**
     * Creates the shared instance on first use with the private constructor, so the static context
     * is never set here; this object is always distinct from any instance built with
     * ECKitManager(Context).
     */
    public static ECKitManager getInstance() {
        if (instance == null) {
            instance = new ECKitManager();
        }
        return instance;
    }

    /**
     * If the SDK is not initialized yet, login happens later in ECInitListener.onInitialized;
     * otherwise the stored params are refilled and login is called at once. Either way the result
     * reaches JavaScript through the SDK's connect listener, not as a return value.
     */
    public void initAndLogin(ImLoginParams params, final CallbackContext callbackContext) {
        Log.i("ECDevice", "初始化--- 开始注册...");
        if (!ECDevice.isInitialized()) {
            // 初始化SDK
            ECDevice.initial(context, new ECInitListener(this, params, callbackContext));
        } else {
            // This path neither resets initParams nor registers a connect listener or notification
            // options; those steps belong only to the first-time path.
            if (initParams == null) {
                initParams = ECInitParams.createParams();
            }
            fillLoginParams(params, initParams);
            // 与云通讯平台交互
            ECDevice.login(initParams);
        }
    }

    /**
     * ImLoginParams fields are the credentials: appKey is the app key, appToken the token,
     * voipAccount the user id, and voipPassword the password.
     */
    public void fillLoginParams(ImLoginParams params, ECInitParams initParams) {
        initParams.setAppKey(params.getAppKey()); // APPID
        initParams.setToken(params.getAppToken()); // 令牌、时效性
        initParams.setUserid(params.getVoipAccount());
        initParams.setMode(loginMode);
        initParams.setAuthType(loginAuthType);
        // A null or empty password leaves whatever password initParams already holds.
        if (!TextUtils.isEmpty(params.getVoipPassword())) {
            initParams.setPwd(params.getVoipPassword());
        }
        // A failed validation is only logged; both callers still call ECDevice.login afterwards.
        if (!initParams.validate()) {
            Log.i("ECKitDevice", "填充登录信息错误！");
        }
    }

    private void initNotifyOptions() {
        if (notifyOptions == null) {
            notifyOptions = new ECNotifyOptions();
        }
        // 设置新消息是否提醒
        notifyOptions.setNewMsgNotify(true);
        notifyOptions.setSmallIcon(R.drawable.ic_action_next_item);
        notifyOptions.setSilenceEnable(false);// 设置是否开启夜间免打扰模式
        notifyOptions.setSilenceTime(23, 0, 8, 0);  // 免打扰时段 23:00-8:00
        notifyOptions.enableShake(true);  // 震动
        notifyOptions.enableSound(true);  // 声音
    }

    /**
     * Called by ECInitListener before login, so the new listener carries this login's
     * CallbackContext and params.
     */
    protected void setConnectListener(ImLoginParams params, CallbackContext callbackContext) {
        // 设置登录状态回调
        ECDevice.setOnDeviceConnectListener(new ECConnectListener(this, callbackContext, params));
    }

    @Override
    public void onLogout() {
        // Resets the singleton's state; when the call comes from logout, the singleton is this
        // object.
        getInstance().connectState = ECDevice.ECConnectState.CONNECT_FAILED;
        // Clears the SDK parameter map only when both the wrapper and its map exist, then drops
        // the wrapper so that the next login builds a new one.
        if (!(initParams == null || initParams.getInitParams() == null)) {
            initParams.getInitParams().clear();
        }
        initParams = null;
        // 发送广播
        context.sendBroadcast(new Intent("com.dravonex.kymh.ECKitDevice_logout"));
    }

    public void logout(CallbackContext callbackContext) {
        // The singleton is passed as listener with NOT_NOTIFY. The SDK is torn down right after
        // this call, and the keep callback is sent without waiting for onLogout.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, getInstance());
        Log.i("ECKitDevice", "登出成功，开始释放SDK资源...");
        releaseSdk();
        // 退出成功回调
        CordovaUtils.sendKeepCallback(callbackContext);
    }

    public static void notifyConnectState(int state) {
        // Sends {"state": n} to the JavaScript function onConnectStateListener, where n is the
        // ECConnectState ordinal; the put cannot throw here because its key is a non-null
        // constant.
        JSONObject result = new JSONObject();
        try {
            result.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CordovaUtils.callJs(result, "onConnectStateListener");
    }

    public static void releaseSdk() {
        // 释放SDK相关资源
        IMChattingHelper.getInstance().reset();

        // 销毁SDK
        ECDevice.unInitial();
        Log.i("ECKitDevice", "SDK资源释放完成");
    }

    public void sendTextMessage(JSONObject _params, CallbackContext callbackContext) {
        try {
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);

            // optString returns an empty string for a missing key, so a missing sessionId falls
            // into the log-only branch and callbackContext gets no reply.
            String sessionId = _params.optString("sessionId");
            String text = _params.optString("text");
            String userName = _params.optString("userName");
            String userData = _params.optString("userData");

            if (!TextUtils.isEmpty(sessionId)) {
                ECTextMessageBody msgBody = new ECTextMessageBody(text);
                // atMembers is a comma-separated list: "u1,u2" becomes {"u1","u2"}; an empty value
                // sets no mentioned members.
                if (_params.optString("atMembers").length() > 0) msgBody.setAtMembers(_params.optString("atMembers").split(","));
                msgBody.setMessage(text);

                // The session id serves as both the recipient and the conversation key.
                msg.setTo(sessionId);
                msg.setBody(msgBody);

                msg.setSessionId(sessionId);
                msg.setNickName(userName);
                msg.setDirection(ECMessage.Direction.SEND);
                msg.setMsgTime(System.currentTimeMillis());
                msg.setUserData(userData);// 自定义数据
                IMChattingHelper.sendTextMessage(msg, callbackContext);
            } else {
                Log.i("ECKitDevice", "发送文本消息出错，接收者账号为空~");
            }
        } catch (Exception e) {
            // Any exception while building or sending is only logged; no error reaches the
            // callback from here.
            Log.e("ECKitDevice", "发送文本消息失败 , e=" + e.getMessage());
        }
    }

    // 发送图片消息
    public void sendImageMessage(JSONObject _params, CallbackContext callbackContext) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        String sessionId = _params.optString("sessionId");
        String fileName = _params.optString("fileName");
        String fileExt = _params.optString("fileExt");
        String localUrl = _params.optString("localUrl");
        String userName = _params.optString("userName");
        String userData = _params.optString("userData");

        // Uses the same empty-session rule as text messages; the image is referenced through
        // localUrl, fileName and fileExt and is not read here.
        if (!TextUtils.isEmpty(sessionId)) {
            ECImageMessageBody msgBody = new ECImageMessageBody();
            msgBody.setFileName(fileName);
            msgBody.setFileExt(fileExt);
            msgBody.setLocalUrl(localUrl);

            msg.setTo(sessionId);
            msg.setSessionId(sessionId);
            msg.setBody(msgBody);
            msg.setDirection(ECMessage.Direction.SEND);
            msg.setMsgTime(System.currentTimeMillis());
            msg.setNickName(userName);
            msg.setUserData(userData);// 自定义数据

            IMChattingHelper.sendImageMessage(msg, callbackContext);
        } else {
            Log.i("ECKitDevice", "发送图片消息出错，接收者账号为空~");
        }
    }

    // 发送文件消息
    public void sendFileMessage(JSONObject _params, CallbackContext callbackContext) {
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.FILE);
        String sessionId = _params.optString("sessionId");
        String fileName = _params.optString("fileName");
        String fileExt = _params.optString("fileExt");
        String localUrl = _params.optString("localUrl");
        // optLong gives 0 when fileLength is absent.
        long fileLength = _params.optLong("fileLength");
        String userData = _params.optString("userData");

        if (!TextUtils.isEmpty(sessionId)) {
            ECFileMessageBody msgBody = new ECFileMessageBody();
            msgBody.setFileName(fileName);
            msgBody.setFileExt(fileExt);
            msgBody.setLocalUrl(localUrl);
            msgBody.setLength(fileLength);

            msg.setTo(sessionId);
            msg.setBody(msgBody);
            msg.setDirection(ECMessage.Direction.SEND);
            msg.setMsgTime(System.currentTimeMillis());
            msg.setUserData(userData);// 自定义数据
            IMChattingHelper.sendFileMessage(msg, callbackContext);
        } else {
            Log.i("ECKitDevice", "发送文件消息出错，接收者账号为空~");
        }
    }

    // 开始录音
    public void startVoiceRecording(JSONObject params, CallbackContext callbackContext) {
        String sessionId = params.optString("sessionId");//接收者
        String userData = params.optString("userData");
        String userName = params.optString("userName");
        // 录制语音
        String fileName = CordovaUtils.md5(String.valueOf(System.currentTimeMillis())) + ".amr";

        // A null voice directory means no recording starts and the callback gets no reply.
        if (ImStoragePaths.getVoiceFileDir() == null) {
            Log.i("ECKitDevice", "路径文件无法创建");
        } else {
            // The body points at the new file in the voice directory; its length starts at 0
            // because nothing has been recorded yet.
            ECVoiceMessageBody msgBody = new ECVoiceMessageBody(new File(ImStoragePaths.getVoiceFileDir(), fileName), 0);
            ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
            msg.setTo(sessionId);
            msg.setSessionId(sessionId);
            msg.setUserData(userData);
            msg.setMsgTime(System.currentTimeMillis());
            msg.setDirection(ECMessage.Direction.SEND);
            msg.setBody(msgBody);// 这里的Body只设置文件存储路径即可
            msg.setNickName(userName);
            IMChattingHelper.getInstance().startVoiceRecording(msg, msgBody, callbackContext);
        }
    }

    //更新消息状态
    public void updateMessageStatus(JSONObject params, CallbackContext callbackContext) {
        // Only the type, status and id are filled in, and readMessage receives that minimal
        // message. A missing msgType or state reads as 0 and goes through the mappers below.
        ECMessage msg = ECMessage.createECMessage(toMessageType(params.optInt("msgType")));
        msg.setMsgStatus(toMessageStatus(params.optInt("state")));
        msg.setMsgId(params.optString("msgId"));
        IMChattingHelper.readMessage(msg, callbackContext);
    }

    /**
     * Turns an ECMessage.Type ordinal back into IMAGE or VOICE; every other number, such as FILE's
     * ordinal or an unknown one, becomes TXT.
     */
    public ECMessage.Type toMessageType(int msgType) {
        ECMessage.Type toMsgType = ECMessage.Type.TXT;
        if (ECMessage.Type.IMAGE.ordinal() == msgType) toMsgType = ECMessage.Type.IMAGE;
        else if (ECMessage.Type.VOICE.ordinal() == msgType) toMsgType = ECMessage.Type.VOICE;
        return toMsgType;
    }

    /**
     * Turns an ordinal into SENDING, RECEIVE or FAILED; any other value gives SUCCESS.
     */
    public ECMessage.MessageStatus toMessageStatus(int status) {
        ECMessage.MessageStatus state = ECMessage.MessageStatus.SUCCESS;
        if (ECMessage.MessageStatus.SENDING.ordinal() == status) state = ECMessage.MessageStatus.SENDING;
        else if (ECMessage.MessageStatus.RECEIVE.ordinal() == status) state = ECMessage.MessageStatus.RECEIVE;
        else if (ECMessage.MessageStatus.FAILED.ordinal() == status) state = ECMessage.MessageStatus.FAILED;
        return state;
    }

    //撤回消息
    public void recallMessage(JSONObject params, CallbackContext callbackContext) {
        // Builds the same minimal message as updateMessageStatus but passes it to revokeMessage.
        ECMessage msg = ECMessage.createECMessage(toMessageType(params.optInt("msgType")));
        msg.setMsgStatus(toMessageStatus(params.optInt("state")));
        msg.setMsgId(params.optString("msgId"));
        IMChattingHelper.revokeMessage(msg, callbackContext);
    }

    // 重新发送本地进行发送
    public void sendLocalVoice(JSONObject params, CallbackContext callbackContext) {
        // Rebuilds a voice message around an existing file at localPath, with sender and receiver
        // taken from the JSON, and passes it to resendMessage; as with a new recording, the body
        // length starts at 0.
        String fileUrl = params.optString("localPath");
        // 语音
        ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
        ECVoiceMessageBody msgBody = new ECVoiceMessageBody(new File(fileUrl), 0);
        msg.setFrom(params.optString("sender"));
        msg.setTo(params.optString("receiver"));
        msg.setSessionId(params.optString("sessionId"));
        msg.setUserData(params.optString("userData"));
        msg.setMsgTime(System.currentTimeMillis());
        msg.setDirection(ECMessage.Direction.SEND);
        msg.setBody(msgBody);// 这里的Body只设置文件存储路径即可
        msg.setNickName(params.optString("userName"));
        msg.setUserData(params.optString("userData"));
        IMChattingHelper.resendMessage(msg, callbackContext);
    }

    //扫描图片文件
    public void scanImageFile(JSONObject params, CallbackContext callbackContext) {
        String filePath = params.optString("imgUrl");
        if (-1 < filePath.indexOf("file://")) {
            filePath = filePath.substring(7);
        }
        File file = new File(filePath);
        // The media-scanner broadcast asks Android to index the file; sendBroadcast does not wait,
        // so the callback is answered before the scan finishes.
        Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        localIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(localIntent);
        CordovaUtils.sendKeepCallback(callbackContext);
    }

    /**
     * 获取聊天管理器
     */
    public static ECChatManager getChatManager() {
        ECChatManager ecChatManager = ECDevice.getECChatManager();
        Log.i("ECKitDevice", "ecChatManager :" + ecChatManager);
        return ecChatManager;
    }

    public void queryGroups(JSONObject params, CallbackContext callbackContext) {
        // "discuss" selects DISCUSSION and "group" selects GROUP; anything else, including a
        // missing key, selects ALL.
        String type = params.optString("groupTarget");
        ECGroupManager.Target target = ECGroupManager.Target.ALL;
        if ("discuss".equals(type)) {
            target = ECGroupManager.Target.DISCUSSION;
        } else if ("group".equals(type)) {
            target = ECGroupManager.Target.GROUP;
        }
        GroupHelper.queryOwnGroups(target, callbackContext);
    }

    public void createGroup(JSONObject params, CallbackContext callbackContext) throws JSONException {
        GroupHelper.createGroup(parseGroup(params), callbackContext);
    }

    /**
     * Scope and permission must match exact uppercase names, so "normal" or any unknown value
     * becomes NONE.
     */
    public ECGroup parseGroup(JSONObject params) {
        ECGroup group = new ECGroup();
        try {
            group.setGroupId(params.optString("groupId"));
            String groupName = params.optString("groupName");
            String groupDeclare = params.optString("groupDeclare");
            String groupScope = params.optString("groupScope");
            String groupPermission = params.optString("groupPermission");
            String groupOwner = params.optString("groupOwner");
            // A missing isDiscuss means a plain group. getBoolean throws if it is not a boolean;
            // the group is then returned with its scope and permission left unset.
            boolean isDiscuss = params.has("isDiscuss") && params.getBoolean("isDiscuss");
            // The group id is already set at this point, but the name, declaration and owner are
            // set only after isDiscuss has been read.
            group.setName(groupName);
            group.setIsDiscuss(isDiscuss);
            group.setDeclare(groupDeclare);
            group.setOwner(groupOwner);
            if ("NORMAL".equals(groupScope)) {
                group.setScope(ECGroup.Scope.NORMAL);
            } else if ("NORMAL_SENIOR".equals(groupScope)) {
                group.setScope(ECGroup.Scope.NORMAL_SENIOR);
            } else if ("TEMP".equals(groupScope)) {
                group.setScope(ECGroup.Scope.TEMP);
            } else if ("VIP".equals(groupScope)) {
                group.setScope(ECGroup.Scope.VIP);
            } else if ("VIP_SENIOR".equals(groupScope)) {
                group.setScope(ECGroup.Scope.VIP_SENIOR);
            } else {
                group.setScope(ECGroup.Scope.NONE);
            }
            if ("AUTO_JOIN".equals(groupPermission)) {
                group.setPermission(ECGroup.Permission.AUTO_JOIN);
            } else if ("NEED_AUTH".equals(groupPermission)) {
                group.setPermission(ECGroup.Permission.NEED_AUTH);
            } else if ("PRIVATE".equals(groupPermission)) {
                group.setPermission(ECGroup.Permission.PRIVATE);
            } else {
                group.setPermission(ECGroup.Permission.NONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    public void searchGroups(JSONObject params, CallbackContext callbackContext) {
        String keyWord = params.optString("keyWords");
        // A missing or false isSearchById searches by group name.
        boolean isSearchById = params.optBoolean("isSearchById");
        ECGroupMatch groupMatch;
        if (isSearchById) {
            groupMatch = new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
        } else {
            groupMatch = new ECGroupMatch(ECGroupMatch.SearchType.GROUPNAME);
        }
        groupMatch.setKeywords(keyWord);
        GroupHelper.searchPublicGroups(groupMatch, callbackContext);
    }

    public void quitGroup(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        GroupHelper.quitGroup(groupId, callbackContext);
    }

    public void dismissGroup(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        GroupHelper.deleteGroup(groupId, callbackContext);
    }

    public void queryGroupMembers(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        GroupHelper.queryGroupMembers(groupId, callbackContext);
    }

    public void applyJoinGroup(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String applyInfo = params.optString("userName");
        String member = params.optString("member");
        String declare = params.optString("permission");
        // The applicant's userName starts the request text, so u1 gives "u1申请加入群组"; the permission
        // field is passed on as the declaration argument.
        GroupHelper.joinGroup(groupId, member, applyInfo + "申请加入群组", declare, callbackContext);
    }

    public void inviteMembers(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String groupName = params.optString("groupName");
        String userName = params.optString("inviterName");
        String[] ids = null;
        // An empty members value leaves ids null; otherwise "u1,u2" splits into two ids.
        if (params.optString("members").length() > 0) ids = params.optString("members").split(",");
        boolean isConfirm = params.optBoolean("isConfirm");
        // With inviterName A, members u1,u2 and groupName G, the text is "A邀请u1,u2加入群组G". A true
        // isConfirm selects NEED_CONFIRM and a false one selects FORCE_PULL.
        GroupHelper.inviteJoinGroup(groupId, userName + "邀请" + (ids == null ? "" : TextUtils.join(",", ids)) + "加入群组" + groupName, ids, isConfirm ? ECGroupManager.InvitationMode.NEED_CONFIRM : ECGroupManager.InvitationMode.FORCE_PULL, callbackContext);
    }

    public void deleteGroupMember(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String member = params.optString("member");
        GroupHelper.deleteGroupMember(groupId, member, callbackContext);
    }

    public void getGroupDetail(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        GroupHelper.getGroupDetail(groupId, callbackContext);
    }

    public void setMemberBan(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String member = params.optString("member");
        // A missing isBan reads as false.
        boolean isBan = params.optBoolean("isBan");
        GroupHelper.forbidMemberSpeak(groupId, member, isBan, callbackContext);
    }

    public void ackGroupApply(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String proposer = params.optString("proposer");
        int askType = params.optInt("askType");
        ECAckType ackType = null;
        // askType values 0, 1, 2 and 3 map to NONE, REJECT, AGREE and DONE.
        if (askType == 0) {
            ackType = ECAckType.NONE;
        } else if (1 == askType) {
            ackType = ECAckType.REJECT;
        } else if (2 == askType) {
            ackType = ECAckType.AGREE;
        } else if (3 == askType) {
            ackType = ECAckType.DONE;
        }
        GroupHelper.ackJoinGroupRequest(groupId, proposer, ackType, callbackContext);
    }

    public void ackGroupInvite(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String inviter = params.optString("inviter");
        int askType = params.optInt("askType");
        ECAckType ackType = null;
        // Uses the same askType mapping as ackGroupApply, here to answer an invitation from the
        // inviter.
        if (askType == 0) {
            ackType = ECAckType.NONE;
        } else if (1 == askType) {
            ackType = ECAckType.REJECT;
        } else if (2 == askType) {
            ackType = ECAckType.AGREE;
        } else if (3 == askType) {
            ackType = ECAckType.DONE;
        }
        GroupHelper.ackInviteJoinGroupRequest(groupId, inviter, ackType, callbackContext);
    }

    public void loadImages(JSONObject params, CallbackContext callbackContext) {
        // Without external storage mounted the callback gets an empty list.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The media query runs on a new thread, and ImageLoadTask calls sendImageList from
            // that thread when it finishes.
            new Thread(new ImageLoadTask(this, callbackContext)).start();
        } else {
            sendImageList(new ArrayList<HashMap<String, String>>(), callbackContext);
        }
    }

    public void sendImageList(List<HashMap<String, String>> mImgs, CallbackContext callbackContext) {
        int size = mImgs.size();
        // Caps the list at 20: with 35 images only indices 0 to 19 are sent, which are the most
        // recently modified when the list comes from ImageLoadTask.
        if (size > 20) {
            mImgs = mImgs.subList(0, 20);
        }
        CordovaUtils.sendListResult(mImgs, callbackContext);
    }

    public void modifyGroup(JSONObject params, CallbackContext callbackContext) {
        GroupHelper.modifyGroup(parseGroup(params), callbackContext);
    }

    public void modifyMemberCard(JSONObject params, CallbackContext callbackContext) {
        String groupId = params.optString("groupId");
        String member = params.optString("member");
        String displayName = params.optString("displayName");
        // A missing sex reads as 0.
        int sex = params.optInt("sex");
        String remark = params.optString("remark");
        String tel = params.optString("tel");
        ECGroupMember mInfo = new ECGroupMember();
        // The member card is keyed by its group, set as belong, and by the member's account.
        mInfo.setBelong(groupId);
        mInfo.setDisplayName(displayName);
        mInfo.setRemark(remark);
        mInfo.setSex(sex);
        mInfo.setTel(tel);
        mInfo.setVoipAccount(member);
        GroupHelper.modifyMemberCard(mInfo, callbackContext);
    }
}
