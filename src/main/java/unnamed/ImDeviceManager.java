/*
 * Bridges Cordova plugin calls to the EC instant-messaging SDK. Each public action reads its
 * arguments from a JSONObject, using optString/optInt defaults for missing keys, and builds SDK
 * objects such as messages, groups, members or login parameters. It then hands them, with the
 * CallbackContext, to ChatMessageHelper, JlyyGroupHelper or CordovaUtil, which answer JavaScript.
 * Login has two phases: when the SDK is not yet initialised, login only starts initialisation and
 * SdkInitListener completes the login from onInitialized; otherwise the stored ECInitParams are
 * filled and used at once. Shared state lives in static fields (the Context, the singleton, the
 * initialized flag) and in instance fields for login parameters, notification options and
 * connection state, which onLogout resets.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.galralix.jlyy.R;
import com.galralix.jlyy.plugin.imManager.IMKitLoginBean;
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

public class ImDeviceManager implements ECDevice.OnLogoutListener {
    /**
     * Static, so the Context given to the public constructor is also what the singleton from
     * getInstance uses, since its private constructor never sets it; onLogout and scanMediaFile
     * broadcast through it.
     */
    private static Context context;
    /**
     * A flag kept only through setInitialized and isInitialized; login checks
     * ECDevice.isInitialized instead, so the two can differ.
     */
    private static boolean initialized = false;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ImDeviceManager instance;
    /**
     * Package-visible because SdkInitListener creates, resets and fills it; onLogout clears and
     * nulls it, so the next login builds fresh parameters.
     */
    ECInitParams initParams;
    private ECInitParams.LoginAuthType authType = ECInitParams.LoginAuthType.PASSWORD_AUTH;
    /**
     * Starts as CONNECT_FAILED and is set back to that value on logout; otherwise it changes only
     * through setConnectState.
     */
    private ECDevice.ECConnectState connectState = ECDevice.ECConnectState.CONNECT_FAILED;
    private ECInitParams.LoginMode loginMode = ECInitParams.LoginMode.FORCE_LOGIN;
    /**
     * Read by SdkInitListener and passed to ECDevice.setNotifyOptions once the SDK reports it is
     * initialised.
     */
    ECNotifyOptions notifyOptions;

    /**
     * The singleton path builds the notification options here, as the Context constructor does.
     */
    private ImDeviceManager() {
        initNotifyOptions();
    }

    public ImDeviceManager(Context context) {
        ImDeviceManager.context = context;
        initNotifyOptions();
    }

    /**
     * Asks ECDevice for the chat manager on every call instead of caching it, and logs what it
     * got.
     */
    public static ECChatManager getChatManager() {
        ECChatManager chatManager = ECDevice.getECChatManager();
        Log.i("ECKitDevice", "ecChatManager :" + chatManager);
        return chatManager;
    }

    public static ImDeviceManager getInstance() {
        if (instance == null) {
            instance = new ImDeviceManager();
        }
        return instance;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 注册连接状态回调监听
     */
    protected void registerConnectListener(IMKitLoginBean loginBean, final CallbackContext callbackContext) {
        // Called from SdkInitListener.onInitialized before the login request, so the listener
        // already holds this manager, the caller's callback and the login bean when the SDK
        // reports connection changes.
        ECDevice.setOnDeviceConnectListener(new DeviceConnectListener(this, callbackContext,loginBean));
    }

    @Override
    public void onLogout() {
        // Resets the singleton's state, which is this object only when this is the singleton, as
        // it is when logout passes getInstance() as the listener.
        getInstance().connectState = ECDevice.ECConnectState.CONNECT_FAILED;
        if ((this.initParams != null) && (this.initParams.getInitParams() != null)) {
            // Empties the parameters' contents before the reference is dropped, so any other
            // holder of this ECInitParams also sees it cleared.
            this.initParams.getInitParams().clear();
        }
        this.initParams = null;
        // Sent through the static context, which must already have been set by the Context
        // constructor.
        context.sendBroadcast(new Intent("com.galralix.jlyy.ECKitDevice_logout"));
    }

    /**
     * Pushes {"state": state} to JavaScript as the onConnectStateListener event; a JSONException
     * is only printed, and the event is still fired.
     */
    public static void notifyConnectState(int state) {
        JSONObject stateJson = new JSONObject();
        try {
            stateJson.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CordovaUtil.fireEvent(stateJson, "onConnectStateListener");
    }

    /**
     * 释放SDK资源
     */
    public static void releaseSdk() {
        // Resets the chat helper first, while the SDK is still initialised, then tears the SDK
        // down.
        ChatMessageHelper.getInstance().reset();

        ECDevice.unInitial();
        Log.i("ECKitDevice", "SDK资源释放完成");
    }

    /**
     * If the SDK is not initialised, this method only starts initialisation and returns;
     * SdkInitListener then does the login and carries the callback into that later step.
     */
    public void login(IMKitLoginBean loginBean, CallbackContext callbackContext) {
        Log.i("ECDevice", "初始化--- 开始注册...");
        if (!ECDevice.isInitialized()) {
            ECDevice.initial(context, new SdkInitListener(this,loginBean,callbackContext));
            return;
        }

        // On this path the existing parameters are reused without reset(), so a field that
        // fillLoginParams does not overwrite keeps its earlier value. For example, an earlier
        // password stays set when the new one is empty.
        if (initParams == null) {
            initParams = ECInitParams.createParams();
        }
        fillLoginParams(loginBean, initParams);
        // ECDevice.login returns nothing here, and this method does not answer the caller's
        // callback itself.
        ECDevice.login(initParams);
    }

    /**
     * Writes the bean's app key, token and account into the given parameters, together with this
     * manager's loginMode and authType. These are FORCE_LOGIN and PASSWORD_AUTH unless changed
     * through the setters.
     */
    public void fillLoginParams(IMKitLoginBean loginBean, ECInitParams initParams) {
        initParams.setAppKey(loginBean.getApp_key());
        initParams.setToken(loginBean.getApp_token());
        initParams.setUserid(loginBean.getVoip_account());
        initParams.setMode(loginMode);
        initParams.setAuthType(authType);
        if (!TextUtils.isEmpty(loginBean.getVoip_password())) {
            initParams.setPwd(loginBean.getVoip_password());
        }
        // A failed validate() is only logged; both callers still call ECDevice.login afterwards.
        if (!initParams.validate())
            Log.i("ECKitDevice", "填充登录信息错误！");
    }

    public void logout(CallbackContext callbackContext) {
        // Requests the SDK logout with the singleton as listener; the release and success callback
        // below run at once, without waiting for onLogout.
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, getInstance());
        Log.i("ECKitDevice", "登出成功，开始释放SDK资源...");
        releaseSdk();
        CordovaUtil.callbackSuccess(callbackContext);
    }

    /**
     * Missing keys come back from optString as empty strings. Only an empty sessionId stops the
     * send, and then a log line is the only effect, with the callback left unanswered.
     */
    public void sendText(JSONObject jsonArgs, CallbackContext callbackContext) {
        try {
            ECMessage message = ECMessage.createECMessage(ECMessage.Type.TXT);
            String toLoginName = jsonArgs.optString("sessionId");
            String content = jsonArgs.optString("text");
            String nickName = jsonArgs.optString("userName");
            String userData = jsonArgs.optString("userData");
            if (!TextUtils.isEmpty(toLoginName)) {
                ECTextMessageBody textBody = new ECTextMessageBody(content);
                // atMembers is comma-separated, e.g. "u1,u2" becomes {"u1","u2"}; an empty value
                // leaves the @-list unset.
                if (jsonArgs.optString("atMembers").length() > 0) {
                    textBody.setAtMembers(jsonArgs.optString("atMembers").split(
                            ","));
                }
                textBody.setMessage(content);
                message.setTo(toLoginName);
                message.setBody(textBody);
                message.setSessionId(toLoginName);
                message.setNickName(nickName);
                message.setDirection(ECMessage.Direction.SEND);
                message.setMsgTime(System.currentTimeMillis());
                message.setUserData(userData);
                ChatMessageHelper.sendTextMessage(message, callbackContext);
                return;
            }
            Log.i("ECKitDevice", "发送文本消息出错，接收者账号为空~");
        } catch (Exception e) {
            Log.e("ECKitDevice", "发送文本消息失败 , e=" + e.getMessage());
        }
    }

    /**
     * Unlike sendText, there is no try block, so an exception thrown while building the message
     * reaches the caller; an empty sessionId only logs.
     */
    public void sendImage(JSONObject jsonArgs, CallbackContext callbackContext) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.IMAGE);
        String toLoginName = jsonArgs.optString("sessionId");
        String fileName = jsonArgs.optString("fileName");
        String fileExt = jsonArgs.optString("fileExt");
        String localUrl = jsonArgs.optString("localUrl");
        String nickName = jsonArgs.optString("userName");
        String userData = jsonArgs.optString("userData");
        if (!TextUtils.isEmpty(toLoginName)) {
            ECImageMessageBody imageBody = new ECImageMessageBody();
            imageBody.setFileName(fileName);
            imageBody.setFileExt(fileExt);
            imageBody.setLocalUrl(localUrl);

            message.setTo(toLoginName);
            message.setSessionId(toLoginName);
            message.setBody(imageBody);
            message.setDirection(ECMessage.Direction.SEND);
            message.setMsgTime(System.currentTimeMillis());
            message.setNickName(nickName);
            message.setUserData(userData);
            ChatMessageHelper.sendImageMessage(message, callbackContext);
            return;
        }
        Log.i("ECKitDevice", "发送图片消息出错，接收者账号为空~");
    }

    /**
     * fileLength reads as 0 when absent, through optLong's default; unlike text and image
     * messages, no nickname is set on file messages.
     */
    public void sendFile(JSONObject jsonArgs, CallbackContext callbackContext) {
        ECMessage message = ECMessage.createECMessage(ECMessage.Type.FILE);
        String toLoginName = jsonArgs.optString("sessionId");
        String fileName = jsonArgs.optString("fileName");
        String fileExt = jsonArgs.optString("fileExt");
        String localUrl = jsonArgs.optString("localUrl");
        long fileLens = jsonArgs.optLong("fileLength");
        String userData = jsonArgs.optString("userData");

        if (!TextUtils.isEmpty(toLoginName)) {
            ECFileMessageBody fileBody = new ECFileMessageBody();
            fileBody.setFileName(fileName);
            fileBody.setFileExt(fileExt);
            fileBody.setLocalUrl(localUrl);
            fileBody.setLength(fileLens);

            message.setTo(toLoginName);
            message.setSessionId(toLoginName);
            message.setBody(fileBody);
            message.setDirection(ECMessage.Direction.SEND);
            message.setMsgTime(System.currentTimeMillis());
            message.setUserData(userData);

            ChatMessageHelper.sendFileMessage(message, callbackContext);
            return;
        }
        Log.i("ECKitDevice", "发送文件消息出错，接收者账号为空~");
    }

    /**
     * Maps groupTarget "discuss" to DISCUSSION and "group" to GROUP; any other value, including a
     * missing one, queries ALL.
     */
    public void queryGroups(JSONObject jsonArgs, CallbackContext callbackContext) {
        String groupTarget = jsonArgs.optString("groupTarget");
        ECGroupManager.Target target = ECGroupManager.Target.ALL;
        if ("discuss".equals(groupTarget))
            target = ECGroupManager.Target.DISCUSSION;
        else if ("group".equals(groupTarget))
            target = ECGroupManager.Target.GROUP;
        JlyyGroupHelper.queryOwnGroups(target, callbackContext);
    }

    /**
     * Shares parseGroup with modifyGroup, so both read the same keys and apply the same scope and
     * permission mapping.
     */
    public void createGroup(JSONObject jsonArgs, CallbackContext callbackContext) throws JSONException {
        JlyyGroupHelper.createGroup(parseGroup(jsonArgs), callbackContext);
    }

    /**
     * Scope and permission strings must match the enum names exactly. For example, "VIP" gives
     * Scope.VIP, while "vip" or a missing value gives Scope.NONE; an unlisted permission string
     * likewise gives Permission.NONE.
     */
    public ECGroup parseGroup(JSONObject jsonArgs) {
        ECGroup group = new ECGroup();
        try {
            group.setGroupId(jsonArgs.optString("groupId"));
            String groupName = jsonArgs.optString("groupName");
            String groupDeclare = jsonArgs.optString("groupDeclare");
            String groupScope = jsonArgs.optString("groupScope");
            String groupPermission = jsonArgs.optString("groupPermission");
            String groupOwner = jsonArgs.optString("groupOwner");
            // A missing "isDiscuss" means a plain group; a value that is not a boolean throws, and
            // the group is then returned with only its id set.
            boolean isDiscuss = jsonArgs.has("isDiscuss") && jsonArgs.getBoolean("isDiscuss");
            group.setName(groupName);
            group.setIsDiscuss(isDiscuss);
            group.setDeclare(groupDeclare);
            group.setOwner(groupOwner);
            if ("NORMAL".equals(groupScope))
                group.setScope(ECGroup.Scope.NORMAL);
            else if ("NORMAL_SENIOR".equals(groupScope))
                group.setScope(ECGroup.Scope.NORMAL_SENIOR);
            else if ("TEMP".equals(groupScope))
                group.setScope(ECGroup.Scope.TEMP);
            else if ("VIP".equals(groupScope))
                group.setScope(ECGroup.Scope.VIP);
            else if ("VIP_SENIOR".equals(groupScope))
                group.setScope(ECGroup.Scope.VIP_SENIOR);
            else
                group.setScope(ECGroup.Scope.NONE);
            if ("AUTO_JOIN".equals(groupPermission))
                group.setPermission(ECGroup.Permission.AUTO_JOIN);
            else if ("NEED_AUTH".equals(groupPermission))
                group.setPermission(ECGroup.Permission.NEED_AUTH);
            else if ("PRIVATE".equals(groupPermission))
                group.setPermission(ECGroup.Permission.PRIVATE);
            else
                group.setPermission(ECGroup.Permission.NONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * isSearchById defaults to false through optBoolean, so without it the keywords are matched
     * against group names.
     */
    public void searchGroups(JSONObject jsonArgs, CallbackContext callbackContext) {
        String keyWords = jsonArgs.optString("keyWords");
        ECGroupMatch groupMatch;
        if (jsonArgs.optBoolean("isSearchById"))
            groupMatch = new ECGroupMatch(ECGroupMatch.SearchType.GROUPID);
        else
            groupMatch = new ECGroupMatch(ECGroupMatch.SearchType.GROUPNAME);
        groupMatch.setKeywords(keyWords);
        JlyyGroupHelper.searchPublicGroups(groupMatch, callbackContext);
    }

    public void quitGroup(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.quitGroup(jsonArgs.optString("groupId"), callbackContext);
    }

    public void dismissGroup(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.deleteGroup(jsonArgs.optString("groupId"), callbackContext);
    }

    public void queryGroupMembers(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.queryGroupMembers(jsonArgs.optString("groupId"), callbackContext);
    }

    public void applyJoinGroup(JSONObject jsonArgs, CallbackContext callbackContext) {
        String groupId = jsonArgs.optString("groupId");
        String userName = jsonArgs.optString("userName");
        String member = jsonArgs.optString("member");
        String permission = jsonArgs.optString("permission");
        // The request text is userName followed by a fixed phrase; member and permission are
        // passed through unchanged.
        JlyyGroupHelper.joinGroup(groupId, member, userName + "申请加入群组", permission, callbackContext);
    }

    /**
     * members is comma-separated, e.g. "a,b" becomes {"a","b"}, which is rejoined with commas for
     * the invitation text. isConfirm true selects NEED_CONFIRM, and false or absent selects
     * FORCE_PULL.
     */
    public void inviteMembers(JSONObject jsonArgs, CallbackContext callbackContext) {
        String groupId = jsonArgs.optString("groupId");
        String groupName = jsonArgs.optString("groupName");
        String inviterName = jsonArgs.optString("inviterName");
        String[] members = null;
        if (jsonArgs.optString("members").length() > 0)
            members = jsonArgs.optString("members").split(",");
        // When "members" is empty, the members array is null and the invitation text lists no one.
        JlyyGroupHelper.inviteJoinGroup(groupId, inviterName + "邀请" + (members == null ? "" : TextUtils.join(",", members)) + "加入群组" + groupName, members, jsonArgs.optBoolean("isConfirm") ? ECGroupManager.InvitationMode.NEED_CONFIRM : ECGroupManager.InvitationMode.FORCE_PULL, callbackContext);
    }

    public void deleteGroupMember(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.deleteGroupMember(jsonArgs.optString("groupId"), jsonArgs.optString("member"), callbackContext);
    }

    public void getGroupDetail(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.getGroupDetail(jsonArgs.optString("groupId"), callbackContext);
    }

    public void forbidMember(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.forbidMemberSpeak(jsonArgs.optString("groupId"), jsonArgs.optString("member"), jsonArgs.optBoolean("isBan"), callbackContext);
    }

    /**
     * askType 0, 1, 2 and 3 map to NONE, REJECT, AGREE and DONE. A missing askType reads as 0 and
     * gives NONE; any number outside 0 to 3 leaves ackType null, and null is passed on.
     */
    public void ackApply(JSONObject jsonArgs, CallbackContext callbackContext) {
        String groupId = jsonArgs.optString("groupId");
        String proposer = jsonArgs.optString("proposer");
        int askType = jsonArgs.optInt("askType");
        ECAckType ackType = null;
        if (0 == askType)
            ackType = ECAckType.NONE;
        else if (1 == askType)
            ackType = ECAckType.REJECT;
        else if (2 == askType)
            ackType = ECAckType.AGREE;
        else if (3 == askType)
            ackType = ECAckType.DONE;
        JlyyGroupHelper.ackJoinGroupRequest(groupId, proposer, ackType, callbackContext);
    }

    /**
     * Same askType mapping as ackApply, applied to an invitation from inviter instead of a join
     * request from proposer.
     */
    public void ackInvitation(JSONObject jsonArgs, CallbackContext callbackContext) {
        String groupId = jsonArgs.optString("groupId");
        String inviter = jsonArgs.optString("inviter");
        int askType = jsonArgs.optInt("askType");
        ECAckType ackType = null;
        if (0 == askType)
            ackType = ECAckType.NONE;
        else if (1 == askType)
            ackType = ECAckType.REJECT;
        else if (2 == askType)
            ackType = ECAckType.AGREE;
        else if (3 == askType)
            ackType = ECAckType.DONE;
        JlyyGroupHelper.ackInviteJoinGroupRequest(groupId, inviter, ackType, callbackContext);
    }

    public void loadImages(JSONObject jsonArgs, CallbackContext callbackContext) {
        // Scans only when external storage is mounted, on a new thread; otherwise the answer is an
        // empty list.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            new Thread(new ImageQueryTask(this, callbackContext)).start();
        else
            sendImageList(new ArrayList<HashMap<String, String>>(), callbackContext);
    }

    /**
     * Caps the reply at 20 entries. A list of 35 sends entries 0 to 19 through a subList view of
     * the given list; a list of 20 or fewer is sent as is.
     */
    public void sendImageList(List<HashMap<String, String>> list, CallbackContext callbackContext) {
        CordovaUtil.callbackList((list.size() > 20) ? list.subList(0, 20) : list, callbackContext);
    }

    /**
     * Uses the same parseGroup mapping as createGroup, so unknown scope or permission strings
     * become NONE.
     */
    public void modifyGroup(JSONObject jsonArgs, CallbackContext callbackContext) {
        JlyyGroupHelper.modifyGroup(parseGroup(jsonArgs), callbackContext);
    }

    public void modifyMemberCard(JSONObject jsonArgs, CallbackContext callbackContext) {
        String groupId = jsonArgs.optString("groupId");
        String member = jsonArgs.optString("member");
        String displayName = jsonArgs.optString("displayName");
        // sex reads as 0 when absent, because optInt falls back to 0.
        int sex = jsonArgs.optInt("sex");
        String remark = jsonArgs.optString("remark");
        String tel = jsonArgs.optString("tel");
        ECGroupMember groupMember = new ECGroupMember();
        groupMember.setBelong(groupId);
        groupMember.setDisplayName(displayName);
        groupMember.setRemark(remark);
        groupMember.setSex(sex);
        groupMember.setTel(tel);
        groupMember.setVoipAccount(member);
        JlyyGroupHelper.modifyMemberCard(groupMember, callbackContext);
    }

    /**
     * Names the file from the current time in milliseconds through CordovaUtil.toFileName, adds
     * ".amr", and places it in ImStorage's voice folder. It then hands a VOICE message pointing at
     * that file to ChatMessageHelper.startVoiceRecord.
     */
    public void startVoiceRecording(JSONObject jsonArgs, CallbackContext callbackContext) {
        String sessionId = jsonArgs.optString("sessionId");
        String userData = jsonArgs.optString("userData");
        String userName = jsonArgs.optString("userName");
        String fileName = CordovaUtil.toFileName(String.valueOf(System.currentTimeMillis())) + ".amr";
        // A null voice directory only logs; nothing is recorded and the callback is not answered.
        if (ImStorage.getVoiceDir() == null) {
            Log.i("ECKitDevice", "路径文件无法创建");
        } else {
            File voiceFile = new File(ImStorage.getVoiceDir(), fileName);
            try {
                // A failure to create the file is logged, and the code still goes on with the same
                // path.
                if (!voiceFile.exists())
                    voiceFile.createNewFile();
            } catch (Exception e) {
                Log.i("TAG", "创建失败语音文件:" + e.getMessage());
            }
            // The body is created with length 0 before any audio exists in the file.
            ECVoiceMessageBody voiceMessageBody = new ECVoiceMessageBody(voiceFile, 0);
            voiceMessageBody.setFileName(voiceFile.getName());
            voiceMessageBody.setFileExt(".amr");
            voiceMessageBody.setLocalUrl(voiceFile.getPath());

            ECMessage message = ECMessage.createECMessage(ECMessage.Type.VOICE);
            message.setTo(sessionId);
            message.setSessionId(sessionId);
            message.setUserData(userData);
            message.setMsgTime(System.currentTimeMillis());
            message.setDirection(ECMessage.Direction.SEND);
            message.setBody(voiceMessageBody);
            message.setNickName(userName);
            ChatMessageHelper.getInstance().startVoiceRecord(message, voiceMessageBody, callbackContext);
        }
    }

    public void readMessage(JSONObject jsonArgs, CallbackContext callbackContext) {
        // Builds a new message that carries only the type, status and id from the arguments; every
        // other message field keeps its default.
        ECMessage message = ECMessage.createECMessage(toMessageType(jsonArgs.optInt("msgType")));
        message.setMsgStatus(toMessageStatus(jsonArgs.optInt("state")));
        message.setMsgId(jsonArgs.optString("msgId"));
        ChatMessageHelper.readMessage(message, callbackContext);
    }

    /**
     * Maps an enum ordinal back to a type; only the IMAGE and VOICE ordinals are recognised, and
     * every other number gives TXT.
     */
    public ECMessage.Type toMessageType(int ordinal) {
        ECMessage.Type type = ECMessage.Type.TXT;
        if (ECMessage.Type.IMAGE.ordinal() == ordinal)
            type = ECMessage.Type.IMAGE;
        else if (ECMessage.Type.VOICE.ordinal() == ordinal)
            type = ECMessage.Type.VOICE;
        return type;
    }

    /**
     * Only the SENDING, RECEIVE and FAILED ordinals are recognised; any other number gives
     * SUCCESS.
     */
    public ECMessage.MessageStatus toMessageStatus(int ordinal) {
        ECMessage.MessageStatus messageStatus = ECMessage.MessageStatus.SUCCESS;
        if (ECMessage.MessageStatus.SENDING.ordinal() == ordinal)
            messageStatus = ECMessage.MessageStatus.SENDING;
        else if (ECMessage.MessageStatus.RECEIVE.ordinal() == ordinal)
            messageStatus = ECMessage.MessageStatus.RECEIVE;
        else if (ECMessage.MessageStatus.FAILED.ordinal() == ordinal)
            messageStatus = ECMessage.MessageStatus.FAILED;
        return messageStatus;
    }

    /**
     * Same construction as readMessage, handed to ChatMessageHelper.revokeMessage instead.
     */
    public void revokeMessage(JSONObject jsonArgs, CallbackContext callbackContext) {
        ECMessage message = ECMessage.createECMessage(toMessageType(jsonArgs.optInt("msgType")));
        message.setMsgStatus(toMessageStatus(jsonArgs.optInt("state")));
        message.setMsgId(jsonArgs.optString("msgId"));
        ChatMessageHelper.revokeMessage(message, callbackContext);
    }

    /**
     * Builds a VOICE message from the file at localPath, with length 0 given to the body, and
     * sends it; an empty sessionId only logs, and any exception is only logged.
     */
    public void sendVoiceMessage(JSONObject jsonArgs, final CallbackContext callbackContext) {
        try {
            final String localPath = jsonArgs.optString("localPath");
            String sessionId = jsonArgs.optString("sessionId");
            String userName = jsonArgs.optString("userName");
            String userData = jsonArgs.optString("userData");
            if (!TextUtils.isEmpty(sessionId)) {
                ECMessage message = ECMessage.createECMessage(ECMessage.Type.VOICE);
                ECVoiceMessageBody voiceMessageBody = new ECVoiceMessageBody(new File(localPath), 0);

                message.setTo(sessionId);
                message.setSessionId(sessionId);
                message.setUserData(userData);
                message.setMsgTime(System.currentTimeMillis());
                message.setDirection(ECMessage.Direction.SEND);
                message.setBody(voiceMessageBody);
                message.setNickName(userName);
                ChatMessageHelper.sendVoiceMessage(message, callbackContext);
                return;
            }
            Log.i("ECKitDevice", "发送语音消息出错，接收者账号为空~");
        } catch (Exception e) {
            Log.e("ECKitDevice", "发送语音消息失败 , e=" + e.getMessage());
        }
    }

    public void scanMediaFile(JSONObject jsonArgs, CallbackContext callbackContext) {
        String imgUrl = jsonArgs.optString("imgUrl");
        if (-1 < imgUrl.indexOf("file://"))
            imgUrl = imgUrl.substring(7);
        File imageFile = new File(imgUrl);
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(Uri.fromFile(imageFile));
        context.sendBroadcast(scanIntent);
        CordovaUtil.callbackSuccess(callbackContext);
    }

    /**
     * Builds the same message as sendVoiceMessage from localPath and sessionId, but passes it to
     * ChatMessageHelper.cancelMessage.
     */
    public void cancelVoiceMessage(JSONObject jsonArgs, CallbackContext callbackContext) {
        try {
            String localPath = jsonArgs.optString("localPath");
            String sessionId = jsonArgs.optString("sessionId");
            String userName = jsonArgs.optString("userName");
            String userData = jsonArgs.optString("userData");
            if (!TextUtils.isEmpty(sessionId)) {
                ECMessage message = ECMessage.createECMessage(ECMessage.Type.VOICE);
                ECVoiceMessageBody voiceMessageBody = new ECVoiceMessageBody(new File(localPath), 0);

                message.setTo(sessionId);
                message.setSessionId(sessionId);
                message.setUserData(userData);
                message.setMsgTime(System.currentTimeMillis());
                message.setDirection(ECMessage.Direction.SEND);
                message.setBody(voiceMessageBody);
                message.setNickName(userName);

                ChatMessageHelper.cancelMessage(message, callbackContext);
                return;
            }
            Log.i("ECKitDevice", "取消发送语音消息出错，接收者账号为空~");
        } catch (Exception e) {
            Log.e("ECKitDevice", "取消发送语音消息失败 , e=" + e.getMessage());
        }
    }

    /**
     * Reuses an existing options object or creates one, then enables new-message notifications
     * with the app icon, vibration and sound. Silent hours are set by setSilenceTime but have no
     * effect while setSilenceEnable(false) is in force.
     */
    private void initNotifyOptions() {
        if (this.notifyOptions == null)
            this.notifyOptions = new ECNotifyOptions();
        this.notifyOptions.setNewMsgNotify(true);
        this.notifyOptions.setSmallIcon(R.drawable.icon);
        this.notifyOptions.setSilenceEnable(false);
        this.notifyOptions.setSilenceTime(23, 0, 8, 0);
        this.notifyOptions.enableShake(true);
        this.notifyOptions.enableSound(true);
    }

    public ECInitParams getInitParams() {
        return this.initParams;
    }

    public void setInitParams(ECInitParams initParams) {
        this.initParams = initParams;
    }

    public ECInitParams.LoginMode getLoginMode() {
        return this.loginMode;
    }

    public void setLoginMode(ECInitParams.LoginMode loginMode) {
        this.loginMode = loginMode;
    }

    public ECInitParams.LoginAuthType getAuthType() {
        return this.authType;
    }

    public void setAuthType(ECInitParams.LoginAuthType authType) {
        this.authType = authType;
    }

    public ECNotifyOptions getNotifyOptions() {
        return this.notifyOptions;
    }

    public void setNotifyOptions(ECNotifyOptions notifyOptions) {
        this.notifyOptions = notifyOptions;
    }

    /**
     * Static setter; no method in this class changes the flag any other way.
     */
    public static void setInitialized(boolean initialized) {
        ImDeviceManager.initialized = initialized;
    }

    public ECDevice.ECConnectState getConnectState() {
        return this.connectState;
    }

    public void setConnectState(ECDevice.ECConnectState connectState) {
        this.connectState = connectState;
    }
}
