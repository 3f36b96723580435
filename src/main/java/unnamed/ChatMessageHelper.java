/*
 * Connects a Cordova front end to the SDK chat manager. It sends outgoing messages, takes in live
 * and offline messages, downloads image and voice media, and turns each message into JSON that is
 * either returned to a waiting callback or fired as a named event. A lazily built singleton holds
 * the chat manager, one send listener and the offline-fetch state, while static maps track
 * in-flight sends by message and pending downloads by message id. A send stores its callback in
 * sendCallbacks, and SendListener later removes it and pushes type-specific JSON back to it.
 * Incoming messages whose userData has a non-zero scMsgType go through dispatchMessage; images and
 * voice are reported only after onDownloadMessageComplete, and offline messages are held until the
 * announced count arrives, then fired grouped by session.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECMessageNotify;
import com.yuntongxun.ecsdk.im.ECMessageReadNotify;
import com.yuntongxun.ecsdk.im.ECMessageRevokeNotify;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天相关的处理
 */
public class ChatMessageHelper implements ECChatManager.OnDownloadMessageListener, OnChatReceiveListener {

    /**
     * Tag for every log line this class writes except the one in voiceDetailToJson.
     */
    private static final String LOG_TAG = "IMChattingHelper";

    /**
     * Set by startVoiceRecord and read under lock by stopVoiceRecord to get the voice body; while
     * it is null, a stop request is answered with an error object instead of stopping anything.
     */
    static ECMessage recordingMessage;

    /**
     * Refreshed from ImDeviceManager by initChatManager and cleared by reset; every use checks it
     * for null first.
     */
    private ECChatManager chatManager;

    /**
     * One listener shared by all sends; it finds each caller again through sendCallbacks, not
     * through anything stored on itself.
     */
    private SendListener sendListener;

    /**
     * Zero acts as the "not set" value: a scMsgType equal to it marks a message as not handled
     * here, and it is also the default isAt and showTimeFlag in offline JSON.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Built on first getInstance and set back to null by reset.
     */
    private static ChatMessageHelper instance;

    /**
     * Keyed by message id, so a second download of the same id replaces the earlier task and its
     * retry count. It is static, so it outlives a reset instance, but reset clears it.
     */
    private static HashMap<String, DownloadTask> downloadTasks = new HashMap<String, DownloadTask>();

    private static final int MAX_COUNT = 1000;

    static int voiceDuration = 0;

    /**
     * Becomes true once a completed offline batch had content; only the completion log reads it,
     * and reset sets it back to false.
     */
    private boolean offlineFetched = false;

    /**
     * Read by onGetOfflineMessage to choose the pull rule value given to the SDK.
     */
    public static boolean offlineSyncEnabled = true;

    /**
     * Total announced by the SDK; the accumulated offline list is processed only when its size
     * equals this number.
     */
    private int offlineMessageCount = 0;
    /**
     * Last handled offline message in list order; onReceiveOfflineMessageCompletion uses it for
     * logging and then clears it.
     */
    private ECMessage lastOfflineMessage = null;

    /**
     * Collects offline messages across several SDK callbacks until the full count is reached, then
     * is emptied by processOfflineMessages.
     */
    List<ECMessage> offlineMessages = new ArrayList<ECMessage>();


    /**
     * Private so that getInstance is the only way in; the manager may still be null here if the
     * device layer is not ready.
     */
    private ChatMessageHelper() {
        initChatManager();

        sendListener = new SendListener();
    }

    /**
     * Creates the instance on the first call and again after reset has cleared it, which also
     * fetches a fresh chat manager.
     */
    public static ChatMessageHelper getInstance() {
        if (instance == null) {
            instance = new ChatMessageHelper();
        }
        return instance;
    }

    public void initChatManager() {

        // Called again before each send and cancel, so a manager that becomes available after
        // construction is still picked up.
        chatManager = ImDeviceManager.getChatManager();
    }

    /** Each message in flight answers the caller that sent it. */
    private static final Map<ECMessage, CallbackContext> sendCallbacks = Collections.synchronizedMap(new HashMap<ECMessage, CallbackContext>());

    /**
     * 发送文本消息 成功返回
     *
     * @param message
     * @param callbackContext
     */
    public static void sendTextMessage(ECMessage message, CallbackContext callbackContext) {
        // All send variants share sendMessage; type-specific work happens only on the way back, in
        // pushMessageByType.
        sendMessage(message, callbackContext);
    }

    /**
     * 发送图片消息
     *
     * @param message
     * @param callbackContext
     */
    public static void sendImageMessage(ECMessage message, CallbackContext callbackContext) {
        sendMessage(message, callbackContext);
    }


    /**
     * 发送文件消息
     *
     * @param message
     * @param callbackContext
     */
    public static void sendFileMessage(ECMessage message, CallbackContext callbackContext) {
        sendMessage(message, callbackContext);
    }

    /**
     * 处理实际消息发送
     * @param message
     * @param callbackContext
     */
    private static void sendMessage(ECMessage message, CallbackContext callbackContext) {
        // Refresh before sending, so a manager that was null when the singleton was built does not
        // fail every later send.
        ChatMessageHelper.getInstance().initChatManager();
        ECChatManager manager = ChatMessageHelper.getInstance().chatManager;
        // The callback is registered before the SDK call so the completion callback can find it,
        // and so the null-manager branch below can answer through the same lookup.
        sendCallbacks.put(message, callbackContext);
        // The shared SendListener reports completion later; until then the message stays as a key
        // in sendCallbacks.
        if (manager != null) {
            manager.sendMessage(message, ChatMessageHelper.getInstance().sendListener);
        } else {
            Log.i(LOG_TAG, "ECChatManager为空~");
            // With no manager the message is marked FAILED and pushed at once with error code -1;
            // that push removes the callback and answers the caller.
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
            pushMessageByType(message, -1);
        }
    }

    /**
     * 根据消息类型进行推送
     *
     * @param message
     * @param errorCode
     */
    private static void pushMessageByType(ECMessage message, int errorCode) {
        // Removing the entry means each caller is answered at most once and the map does not keep
        // the message. The callback is null if the message was never registered here.
        CallbackContext callback = sendCallbacks.remove(message);
        // Only TXT, IMAGE, FILE and VOICE produce an answer; for any other type the callback is
        // still removed but nothing is sent to it.
        if (message.getType() == ECMessage.Type.TXT) {
            pushTextMessage(message, errorCode, callback);
        } else if (message.getType() == ECMessage.Type.IMAGE) {
            pushImageMessage(message, errorCode, callback);
        } else if (message.getType() == ECMessage.Type.FILE) {
            pushFileMessage(message, errorCode, callback);
        } else if (message.getType() == ECMessage.Type.VOICE) {
            pushVoiceMessage(message, errorCode, callback);
        }
    }

    /**
     * 推送文本消息给前端
     *
     * @param message
     * @param errorCode
     * @param callbackContext
     */
    public static void pushTextMessage(ECMessage message, int errorCode, CallbackContext callbackContext) {
        // Public, unlike the other push methods; all four build type-specific JSON carrying the
        // given error code and hand it to CordovaUtil.sendResult.
        CordovaUtil.sendResult(textMessageToJson(message, errorCode), callbackContext);
    }

    /**
     * 推送图片消息给前端
     *
     * @param message
     * @param errorCode
     * @param callbackContext
     */
    private static void pushImageMessage(ECMessage message, int errorCode, CallbackContext callbackContext) {
        // The image JSON includes size, dimensions, local path and the thumbnail URL.
        CordovaUtil.sendResult(imageMessageToJson(message, errorCode), callbackContext);
    }

    /**
     * 推送文件消息给前端
     *
     * @param message
     * @param errorCode
     * @param callbackContext
     */
    private static void pushFileMessage(ECMessage message, int errorCode, CallbackContext callbackContext) {
        // The file JSON carries the placeholder text and the remote and local paths.
        CordovaUtil.sendResult(fileMessageToJson(message, errorCode), callbackContext);
    }

    /**
     * 推送语音消息给前端
     *
     * @param message
     * @param errorCode
     * @param callbackContext
     */
    private static void pushVoiceMessage(ECMessage message, int errorCode, CallbackContext callbackContext) {
        // The voice JSON includes the body object itself under msgBody.
        CordovaUtil.sendResult(voiceMessageToJson(message, errorCode), callbackContext);
    }

    /**
     * SDK entry point for each live incoming message.
     */
    @Override
    public void OnReceivedMessage(ECMessage msg) {
        if (msg != null) {
            // The notify flag is the inverse of isNotify, so messages the SDK marks as notify are
            // still dispatched but raise no notification-bar entry.
            dispatchMessage(msg, !msg.isNotify());
        }
    }

    @Override
    public void onOfflineMessageCount(int count) {
        // Only stored here; the check against the accumulated list happens in
        // onReceiveOfflineMessage.
        offlineMessageCount = count;

    }

    /**
     * 返回离线消息拉取规则
     *
     * @return
     */
    @Override
    public int onGetOfflineMessage() {
        // Returns -1 while offline sync is enabled and 0 otherwise; the SDK interprets the value.
        return offlineSyncEnabled ? -1 : 0;
    }

    /**
     * 接收离线消息
     *
     * @param arrayList
     */
    @Override
    public void onReceiveOfflineMessage(List<ECMessage> arrayList) {
        // Batches are appended until the total matches the announced count. For example, with a
        // count of 30 delivered as 20 then 10, the first call stops at 20 and the second reaches
        // 30 and processes all of them. With a count of 0 nothing is processed here.
        offlineMessages.addAll(arrayList);
        if (offlineMessageCount > 0 && offlineMessageCount == offlineMessages.size()) {
            Log.i(LOG_TAG, "离线消息条数：" + offlineMessages.size());
            if (arrayList != null && !arrayList.isEmpty()) {
                // Set only when the final batch is non-empty; it is never set back to false except
                // by reset.
                if (!offlineFetched) {
                    offlineFetched = true;
                }
            }
            // The whole accumulated list is passed in, not just the last batch.
            processOfflineMessages(offlineMessages);
        }
    }


    /**
     * 处理SDK提供的离线消息，转换为前端可用数据格式
     *
     * @param offlineMessages
     */
    public void processOfflineMessages(List<ECMessage> offlineMessages) {
        // Replaced by the parsed grouping below; it is fired only when at least one message was
        // grouped.
        JSONObject messageJson = new JSONObject();
        Map<String, List<JSONObject>> batchMessageJson = new HashMap<>();
        // 只处理带 scMsgType 的离线消息，按会话分组
        for (final ECMessage offlineMessage : offlineMessages) {
            if (isScMessage(offlineMessage)) {
                lastOfflineMessage = offlineMessage;
                // For image and voice messages this call also starts the media download, with
                // userData marked so the download completion fires no second event.
                JSONObject messageData = toOfflineJson(offlineMessage);
                try {
                    // Groups by the sessionId put by toOfflineJson. If the session id was null,
                    // put leaves no key, get throws, and the message is skipped by the catch.
                    if (batchMessageJson.containsKey(messageData.get("sessionId"))) {
                        List<JSONObject> ms = batchMessageJson.get(messageData.get("sessionId"));
                        ms.add(messageData);
                    } else {
                        List<JSONObject> ms = new ArrayList<>();
                        ms.add(messageData);
                        batchMessageJson.put((String) messageData.get("sessionId"), ms);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!batchMessageJson.isEmpty()) {
            // The map of lists goes through a string and back to give a plain JSON object shaped
            // like {"sessionA": [msg, msg], "sessionB": [msg]}.
            String json = new JSONObject(batchMessageJson).toString();
            try {
                messageJson = new JSONObject(json);
                Log.i(LOG_TAG, json);
                // The front end receives every grouped offline message in one event.
                CordovaUtil.fireEvent(messageJson, "receiveAllOfflineMsg");
            } catch (JSONException e) {
                Log.i(LOG_TAG, "转换json字符串为json对象异常");
                e.printStackTrace();
            }
            // One notification per processed batch, with no target session and type 1, however
            // many sessions it holds.
            NotificationHelper.getInstance().showNotification(ChatSessionState.getContext(), "您有未读消息，请注意查看哦。", "健康助手", "", 1);
        }
        // 清空offlineMessages
        this.offlineMessages.clear();
    }


    /**
     * 将离线消息转换为json格式
     *
     * @param message
     *
     * @return
     */
    public JSONObject toOfflineJson(ECMessage message) {
        // Produces the flat JSON used for offline messages; its fields differ from the live
        // converters, for example isAt is 1 or 0 here rather than a boolean.
        JSONObject jsonObject = new JSONObject();

        String text = "";
        int type = message.getType().ordinal();
        int ifAT = DEFAULT_FLAG;
        // Always stays -1 in this method and is emitted as downLoadState.
        int downloadState = -1;
        String url = "";
        String localUrl = "";
        String userData = message.getUserData();
        // The type is compared by enum ordinal; the nearby comments mark 1 as text, 4 as image and
        // 2 as voice. Any other type keeps empty text, url and localPath.
        if (1 == type) { // 文本

            ECTextMessageBody body = (ECTextMessageBody) message.getBody();
            text = body.getMessage();
            ifAT = body.isAt() ? 1 : 0;
        } else if (4 == type) { // 图片
            try {
                // The offlineMsg flag is written onto the message itself before the download
                // starts, so onDownloadMessageComplete recognises it and fires no per-message
                // event. If userData does not parse, the catch skips the download and only the
                // placeholder text is set.
                JSONObject userdata = new JSONObject(userData);
                userdata.put("offlineMsg", true);
                message.setUserData(userdata.toString());
                downloadImage(message, false);

                ECImageMessageBody body = (ECImageMessageBody) message.getBody();
                // Read after downloadImage, so localUrl is the path that method derived from the
                // remote URL, when one was present.
                url = body.getRemoteUrl();
                localUrl = body.getLocalUrl();

                // The flag was just put, so this is true and the returned userData never carries
                // offlineMsg; only the copy stored on the message keeps it.
                final boolean offlineMessage = userdata.optBoolean("offlineMsg");
                if (offlineMessage) {
                    userdata.remove("offlineMsg");
                    userData = userdata.toString();
                }
                text = "[图片]";

            } catch (JSONException e) {
                e.printStackTrace();
                text = "[图片]";
            }

        } else if (2 == type) { // 语音
            try {
                JSONObject userdata = new JSONObject(userData);
                userdata.put("offlineMsg", true);
                message.setUserData(userdata.toString());
                // Voice follows the same marking pattern as images, but url stays empty for voice
                // in this JSON.
                downloadVoice(message, false);
                ECVoiceMessageBody body = (ECVoiceMessageBody) message.getBody();
                localUrl = body.getLocalUrl();
                final boolean offlineMessage = userdata.optBoolean("offlineMsg");
                if (offlineMessage) {
                    userdata.remove("offlineMsg");
                    userData = userdata.toString();
                }
                text = "[语音]";
            } catch (JSONException e) {
                e.printStackTrace();
                text = "[语音]";
            }
        }
        try {

            // processOfflineMessages groups by this key.
            jsonObject.put("sessionId", message.getSessionId());
            jsonObject.put("msgType", type);
            jsonObject.put("text", text);
            jsonObject.put("createTime", message.getMsgTime());
            jsonObject.put("sender", message.getForm());
            jsonObject.put("receiver", message.getTo());
            // State and direction are sent as enum ordinals, not names.
            jsonObject.put("state", message.getMsgStatus().ordinal());
            jsonObject.put("direction", message.getDirection().ordinal());
            jsonObject.put("msgId", message.getMsgId());
            jsonObject.put("userData", userData);
            // Offline messages always report errorCode 200.
            jsonObject.put("errorCode", 200);
            jsonObject.put("isAt", ifAT);
            jsonObject.put("showTimeFlag", DEFAULT_FLAG);
            // serverTime repeats the message time, as createTime does.
            jsonObject.put("serverTime", message.getMsgTime());
            jsonObject.put("downLoadState", downloadState);
            jsonObject.put("url", url);
            jsonObject.put("localPath", localUrl);
            jsonObject.put("remark", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void onReceiveOfflineMessageCompletion() {
        // Only logs and clears the last message; processing of the offline batch is driven by the
        // count match in onReceiveOfflineMessage.
        if (lastOfflineMessage != null) {
            if (offlineMessageCount > 0 && offlineFetched) {
                Log.i(LOG_TAG, "离线消息拉取完成，lastECMessage=" + lastOfflineMessage);
            }
            lastOfflineMessage = null;
        }
    }

    /**
     * 判断是否需要通知栏消息
     *  @param message
     */
    public static void notifyNewMessage(ECMessage message) {
        // Nothing is shown when shouldNotify rejects the session.
        if (shouldNotify(message)) {
            NotificationHelper.getInstance().prepareNotification();
            String msgBody = "";
            // Only text messages put content in the notification; other types show an empty body.
            if (ECMessage.Type.TXT == message.getType()) {
                ECTextMessageBody textMessage = (ECTextMessageBody) message.getBody();
                msgBody = textMessage.getMessage();
            }
            // 返回会话ID
            String targetID = message.getSessionId();

            // The nickname is the default, but any non-empty userData that parses replaces it with
            // its userName value, which optString gives as an empty string when the key is absent.
            String userName = message.getNickName();
            String userData = message.getUserData();
            try {
                if (!TextUtils.isEmpty(userData)) {
                    JSONObject userDataJson = new JSONObject(message.getUserData());
                    userName = userDataJson.optString("userName");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The type ordinal is passed so the notification helper can vary by message type.
            NotificationHelper.getInstance().showNotification(ChatSessionState.getContext(), msgBody, userName, targetID, message.getType().ordinal());
        }
    }

    /**
     * Defaults to true, including when the session id is null. For example, with "g123" open, a
     * message from "g123" gives false, one from "g456" gives that group's notify setting, one from
     * "u1" gives true, and session "10089" always gives false.
     */
    public static boolean shouldNotify(ECMessage message) {
        boolean ret = true;
        final String sessionId = message.getSessionId();
        String currentSessionId = ChatSessionState.getCurrentSessionId();
        if (sessionId != null) {
            // Compared exactly against the current session, while the group test below is
            // case-insensitive on the leading letter.
            boolean otherSession = !sessionId.equals(currentSessionId) && !"10089".equals(sessionId);
            if (otherSession) {
                if (sessionId.toLowerCase().startsWith("g")) {
                    // 群通知设置
                    ret = ChatSessionState.isGroupNotifyEnabled(sessionId);
                }
            } else {
                // 当前会话或 10089 会话不提示
                ret = false;
            }
        }
        return ret;
    }

    /**
     * 消息分发，区分文本，图片，语音等不同消息。
     *
     * @param message
     */
    private synchronized void dispatchMessage(final ECMessage message, final boolean notify) {
        // Synchronized on the instance, so dispatches do not overlap; messages that are not sc
        // messages are ignored completely, including the notification.
        if (isScMessage(message)) {
            if (message.getType() == ECMessage.Type.TXT) { //文本消息类型
                receiveTextMessage(message, notify);
            } else if (message.getType() == ECMessage.Type.IMAGE) { //图片类型
                // Image and voice events fire only after the download completes, in
                // onDownloadMessageComplete.
                downloadImage(message, notify);
            } else if (message.getType() == ECMessage.Type.FILE) { //文件类型
                receiveFileMessage(message, notify);
            } else if (message.getType() == ECMessage.Type.VOICE) {//语音类型
                downloadVoice(message, notify);
            }

            // The notification is raised right away, before any media download has finished.
            if (notify) {
                notifyNewMessage(message);
            }
        }

    }

    /**
     * True only when userData parses as JSON and scMsgType is non-zero. optInt yields 0 for a
     * missing or non-numeric value, so {"scMsgType":3} is true, {} is false, and unparsable text
     * is false with an error logged.
     */
    public static boolean isScMessage(ECMessage message) {

        boolean ifScMsg = false;

        String userData = message.getUserData();

        if (!TextUtils.isEmpty(userData)) {

            try {
                JSONObject jsonObject = new JSONObject(userData);
                int scMsgType = jsonObject.optInt("scMsgType");
                ifScMsg = scMsgType != DEFAULT_FLAG;
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage());
            }
        }

        return ifScMsg;
    }

    /**
     * 接收文本消息
     *
     * @param message
     */
    private void receiveTextMessage(ECMessage message, boolean notify) {
        // The converters always return an object, even a partly filled one after a JSON error, so
        // this check always passes.
        JSONObject messageJson = textMessageToJson(message, 200);
        if (messageJson != null) {
            Log.i(LOG_TAG, "接收文本消息成功~");
            CordovaUtil.fireEvent(messageJson, "receiveTextMessage");
        }
    }

    /**
     * Sets the local path before downloading, so the file name comes from the remote URL. For
     * example, a URL with no file extension on the body becomes urlToFileName(url) + ".jpg" inside
     * the images directory. With an empty remote URL the local path is left as it was.
     */
    private void downloadImage(ECMessage message, boolean notifyUponDownload) {
        //下载图片
        ECImageMessageBody body = (ECImageMessageBody) message.getBody();

        // 本地目录是否存在，如果不存在则创建目录
        ImStorage.ensureDirectories();

        // 文件名随serverUrl
        final String remoteUrl = body.getRemoteUrl();
        if (!TextUtils.isEmpty(remoteUrl)) {
            String fileExt = body.getFileExt();
            if (TextUtils.isEmpty(fileExt)) {
                fileExt = "jpg";
            }

            File file = new File(ImStorage.getImagesDir(), CordovaUtil.urlToFileName(remoteUrl) + "." + fileExt);
            body.setLocalUrl(file.getAbsolutePath());
        }

        if (downloadTasks != null) {
            // The task is registered before the download starts, so a fast completion can find it;
            // fullDownload is true, so any retry repeats the full download rather than the
            // thumbnail.
            downloadTasks.put(message.getMsgId(), new DownloadTask(notifyUponDownload, true, message));
        }

        if (chatManager != null) {
            // This helper receives the completion through onDownloadMessageComplete.
            chatManager.downloadMediaMessage(message, this);
        }
    }

    /**
     * Keeps what a retry needs: the message and whether to repeat the full or the thumbnail
     * download. retryCount starts at 1 and counts as exhausted at 3, so after the first failure at
     * most two more downloads are attempted.
     */
    public class DownloadTask {
        boolean notify = false;
        boolean fullDownload = false;
        ECMessage message;
        private int retryCount = 1;

        public DownloadTask(boolean notify, boolean fullDownload, ECMessage message) {
            this.notify = notify;
            this.message = message;
            this.fullDownload = fullDownload;
        }

        public void incrementRetry() {
            retryCount++;
        }

        public boolean isRetryExhausted() {
            return retryCount >= 3;
        }

    }

    /**
     * 接收文件消息
     *
     * @param message
     */
    private void receiveFileMessage(ECMessage message, boolean notify) {
        // File messages fire under the same event name as text, so the front end tells them apart
        // by msgType and the "[文件]" text.
        JSONObject messageJson = fileMessageToJson(message, 200);
        if (messageJson != null) {
            Log.i(LOG_TAG, "接收文件消息成功~");
            CordovaUtil.fireEvent(messageJson, "receiveTextMessage");
        }
    }

    /**
     * 下载语音消息
     *
     * @param msgId
     */
    private void downloadVoice(final ECMessage message, boolean notify) {
        // Mirrors downloadImage, but the extension comes from the remote URL through ImStorage.
        // The ".amr" default includes its dot because the name is joined without adding one.
        ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) message.getBody();
        ImStorage.ensureDirectories();
        final String remoteUrl = voiceBody.getRemoteUrl();

        if (!TextUtils.isEmpty(remoteUrl)) {
            String fileExt = ImStorage.getFileExtension(remoteUrl);

            if (TextUtils.isEmpty(fileExt)) {
                fileExt = ".amr";
            }
            File file = new File(ImStorage.getVoiceDir(), CordovaUtil.urlToFileName(remoteUrl) + fileExt);
            voiceBody.setLocalUrl(file.getAbsolutePath());
        }
        if (downloadTasks != null) {
            // Stores the notify flag as passed in; the completion path decides on events by the
            // offlineMsg flag, not by this value.
            downloadTasks.put(message.getMsgId(), new DownloadTask(notify, true, message));
        }

        if (chatManager != null) {
            chatManager.downloadMediaMessage(message, this);
        }

    }

    /**
     * 消息对像转换为json,包含文本,图片,语音，文件
     */
    public static JSONObject textMessageToJson(ECMessage ecMessage, int errorCode) {
        // On a JSON error the failure is logged and the partly filled object is still returned, so
        // callers never get null.
        ECTextMessageBody txtBody = (ECTextMessageBody) ecMessage.getBody();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("text", txtBody.getMessage());
            jsonObject.put("sender", ecMessage.getForm());
            jsonObject.put("receiver", ecMessage.getTo());
            jsonObject.put("userName", ecMessage.getNickName());
            jsonObject.put("state", ecMessage.getMsgStatus().ordinal());
            jsonObject.put("createTime", ecMessage.getMsgTime());
            jsonObject.put("direction", ecMessage.getDirection().ordinal());
            jsonObject.put("msgType", ecMessage.getType().ordinal());
            jsonObject.put("msgId", ecMessage.getMsgId());
            jsonObject.put("sessionId", ecMessage.getSessionId());
            jsonObject.put("userData", ecMessage.getUserData());
            jsonObject.put("isAt", txtBody.isAt());
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "SDK文本消息格式转换失败, e=" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * The text field is a fixed placeholder; the real content is in url, localPath and
     * thumbnailFileUrl.
     */
    public static JSONObject imageMessageToJson(ECMessage ecMessage, int errorCode) {
        ECImageMessageBody imgBody = (ECImageMessageBody) ecMessage.getBody();

        JSONObject jsonObject = new JSONObject();


        try {
            jsonObject.put("sender", ecMessage.getForm());
            jsonObject.put("receiver", ecMessage.getTo());
            jsonObject.put("userName", ecMessage.getNickName());
            jsonObject.put("state", ecMessage.getMsgStatus().ordinal());
            jsonObject.put("createTime", ecMessage.getMsgTime());
            jsonObject.put("direction", ecMessage.getDirection().ordinal());

            //图片相关属性
            jsonObject.put("msgType", ecMessage.getType().ordinal());
            jsonObject.put("msgId", ecMessage.getMsgId());
            jsonObject.put("sessionId", ecMessage.getSessionId());
            jsonObject.put("userData", ecMessage.getUserData());
            jsonObject.put("height", imgBody.getHeight());
            jsonObject.put("width", imgBody.getWidth());
            jsonObject.put("length", imgBody.getLength());
            jsonObject.put("fileExt", imgBody.getFileExt());
            jsonObject.put("fileName", imgBody.getFileName());
            jsonObject.put("localPath", imgBody.getLocalUrl());
            jsonObject.put("text", "[图片]");
            jsonObject.put("url", imgBody.getRemoteUrl());
            jsonObject.put("thumbnailFileUrl", imgBody.getThumbnailFileUrl());
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "SDK图片消息格式转换失败, e=" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Includes no isAt or dimensions; state and direction are ordinals, as in the other
     * converters.
     */
    private static JSONObject fileMessageToJson(ECMessage ecMessage, int errorCode) {
        ECFileMessageBody fileBody = (ECFileMessageBody) ecMessage.getBody();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("length", fileBody.getLength());
            jsonObject.put("fileExt", fileBody.getFileExt()); //文件扩展名
            jsonObject.put("fileName", fileBody.getFileName());
            jsonObject.put("localPath", fileBody.getLocalUrl());
            jsonObject.put("url", fileBody.getRemoteUrl());

            jsonObject.put("sessionId", ecMessage.getSessionId());
            jsonObject.put("msgId", ecMessage.getMsgId());
            jsonObject.put("sender", ecMessage.getForm());
            jsonObject.put("receiver", ecMessage.getTo());
            jsonObject.put("createTime", ecMessage.getMsgTime());
            jsonObject.put("userData", ecMessage.getUserData());
            jsonObject.put("msgType", ecMessage.getType().ordinal());
            jsonObject.put("text", "[文件]");
            jsonObject.put("state", ecMessage.getMsgStatus().ordinal());
            jsonObject.put("userName", ecMessage.getNickName());
            jsonObject.put("direction", ecMessage.getDirection().ordinal());
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            Log.e(LOG_TAG, "SDK文件消息格式转换失败,e=" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Status is sent twice, as msgStatus and as state, with the same ordinal; msgBody holds the
     * SDK body object itself rather than a JSON form of it.
     */
    static JSONObject voiceMessageToJson(ECMessage ecMessage, int errorCode) {
        ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) ecMessage.getBody();

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("createTime", ecMessage.getMsgTime());
            jsonObject.put("length", voiceBody.getLength());
            jsonObject.put("fileExt", voiceBody.getFileExt()); //文件扩展名
            jsonObject.put("fileName", voiceBody.getFileName());
            jsonObject.put("localPath", voiceBody.getLocalUrl());
            jsonObject.put("url", voiceBody.getRemoteUrl());
            jsonObject.put("direction", ecMessage.getDirection().ordinal());
            jsonObject.put("sender", ecMessage.getForm());
            jsonObject.put("receiver", ecMessage.getTo());
            jsonObject.put("msgId", ecMessage.getMsgId());
            jsonObject.put("msgStatus", ecMessage.getMsgStatus().ordinal());
            jsonObject.put("userName", ecMessage.getNickName());
            jsonObject.put("sessionId", ecMessage.getSessionId());
            jsonObject.put("msgType", ecMessage.getType().ordinal());
            jsonObject.put("text", "[语音]");
            jsonObject.put("userData", ecMessage.getUserData());
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("state", ecMessage.getMsgStatus().ordinal());
            jsonObject.put("msgBody", voiceBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Desk messages are received but produce no event.
     */
    @Override
    public void onReceiveDeskMessage(ECMessage message) {

    }

    /**
     * Only revoke notices reach the front end; read notices are inspected but send nothing.
     */
    @Override
    public void onReceiveMessageNotify(ECMessageNotify msg) {
        // 在此回调中处理已读回执或撤回通知
        if (ECMessageNotify.NotifyType.READ == msg.getNotifyType()) {
            ECMessageReadNotify ecMessageReadNotify = (ECMessageReadNotify) msg;

            final String sessionId = ecMessageReadNotify.getSessionId();
            if (sessionId.equalsIgnoreCase(ChatSessionState.getCurrentSessionId()) ||
                    !sessionId.toLowerCase().startsWith("g")) {
                //点对点场景下收到已读回复
            }
        } else if (ECMessageNotify.NotifyType.REVOKE == msg.getNotifyType()) {
            ECMessageRevokeNotify ecMessageRevokeNotify = (ECMessageRevokeNotify) msg;

            if (ecMessageRevokeNotify != null) {
                // msgType here is the notify type ordinal, not a message type, and the event name
                // is the same one group notices use.
                JSONObject revokeNotice = new JSONObject();
                try {
                    revokeNotice.put("createTime", msg.getDateCreated()); // 通知创建时间,
                    revokeNotice.put("sender", ecMessageRevokeNotify.getRevoker()); // 消息撤回者
                    revokeNotice.put("sessionId", ecMessageRevokeNotify.getSessionId());
                    revokeNotice.put("msgId", ecMessageRevokeNotify.getMsgId());// 被撤回的消息Id，
                    revokeNotice.put("msgType", msg.getNotifyType().ordinal());// 通知类型：撤回通知、阅读通知
                    CordovaUtil.fireEvent(revokeNotice, "receiveNoticeMessage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onServicePersonVersion(int i) {

    }

    @Override
    public void onSoftVersion(String s, int i) {

    }

    /**
     * Group notices share the receiveNoticeMessage event with revoke notices; GroupNoticeHandler
     * builds their JSON.
     */
    @Override
    public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage notice) {

        if (notice != null) {

            CordovaUtil.fireEvent(GroupNoticeHandler.handleNotice(notice), "receiveNoticeMessage");
        }

    }

    ///////////////////////////////////////////////////////////////////////////
    /////接收处理逻辑完成
    /////////////////////////////////////////////////////////////////////////

    public void reset() {
        // Clears pending downloads and drops this instance's manager, listener and offline flag,
        // then the singleton itself, so the next getInstance builds a fresh one. sendCallbacks and
        // recordingMessage are not touched.
        if (downloadTasks != null) {
            downloadTasks.clear();
        }
        // After reset, code still holding this object sees null fields; it should go through
        // getInstance again.
        sendListener = null;
        chatManager = null;

        offlineFetched = false;

        instance = null;
    }

    /**
     * Reads the singleton's manager rather than this object's field. The message is stored before
     * recording starts so stopVoiceRecord can reach its body; with no manager the caller is not
     * answered.
     */
    public void startVoiceRecord(ECMessage message, final ECVoiceMessageBody voiceBody, final CallbackContext callbackContext) {
        ECChatManager manager = ChatMessageHelper.getInstance().chatManager;
        recordingMessage = message;
        if (manager != null) {

            manager.startVoiceRecording(voiceBody, new RecordingListener(this,callbackContext));
        } else {
            Log.i(LOG_TAG, "ECChatManager为空~");
        }
    }

    /**
     * Shared by stopVoiceRecord and setRecordState to serialise their access to the recording
     * state.
     */
    static Object lock = new Object();


    /**
     * With no recording message the caller gets an error object; otherwise the SDK stops recording
     * and VoiceRecordCompleteListener answers with the body and callback. recordingMessage is not
     * cleared here.
     */
    public static void stopVoiceRecord(final CallbackContext callbackContext) {
        ECChatManager manager = ChatMessageHelper.getInstance().chatManager;
        synchronized (lock) {
            if (recordingMessage == null) {
                Log.i(LOG_TAG, "录制的语音消息体为空");
                JSONObject errorCode = new JSONObject();
                try {
                    // This error code is sent as a string, while other paths send numeric codes.
                    errorCode.put("errorCode", "171257");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CordovaUtil.sendResult(errorCode, callbackContext);
            } else {
                ECVoiceMessageBody mMsgVoiceBody = (ECVoiceMessageBody) recordingMessage.getBody();
                if (manager != null) {
                    manager.stopVoiceRecording(new VoiceRecordCompleteListener(mMsgVoiceBody, callbackContext));
                } else {
                    Log.i(LOG_TAG, "ECChatManager为空~");
                }
            }
        }

    }

    /**
     * 删除指定文件
     *
     * @param delFile
     */

    public static void deleteFile(File delFile, CallbackContext callbackContext) {
        // Deletes only if the file exists; this method never answers the callback, and
        // deleteLocalFile answers for it.
        if (delFile.exists()) {
            delFile.delete();
        }
    }

    /**
     * Shares the send path; voice completions go through pushVoiceMessage.
     */
    public static void sendVoiceMessage(ECMessage message, CallbackContext callbackContext) {
        sendMessage(message, callbackContext);
    }

    /**
     * Download progress is accepted but not reported.
     */
    @Override
    public void onProgress(String msgId, int total, int progress) {
    }

    /**
     * Written under lock by setRecordState; it is not read in this class.
     */
    public static int recordState = 0;

    public static void setRecordState(int num) {
        synchronized (lock) {
            recordState = num;
        }
    }

    @Override
    public void onDownloadMessageComplete(ECError error, ECMessage message) {
        // Nothing can be matched without the message, so the task for it stays in downloadTasks.
        if (message == null) {
            return;
        }

        // On success the task is dropped. Offline-marked messages fire no event, since
        // processOfflineMessages already reported them; live ones fire through
        // handleDownloadedMessage. If userData does not parse, no event fires.
        if (200 == error.errorCode) {
            downloadTasks.remove(message.getMsgId());
            final String userData = message.getUserData();
            try {
                JSONObject userdata = new JSONObject(userData);
                final boolean offlineMessage = userdata.optBoolean("offlineMsg");
                if (!offlineMessage) {
                    handleDownloadedMessage(message);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // 下载失败进行重试
        DownloadTask task = downloadTasks.remove(message.getMsgId());

        if (task != null) {
            if (ECMessage.Type.IMAGE == message.getType()) {
                Log.i(LOG_TAG, "下载图片失败 , 重试 第" + task.retryCount + "次");
            }
            if (ECMessage.Type.VOICE == message.getType()) {
                Log.i(LOG_TAG, "下载语音文件失败 , 重试 第" + task.retryCount + "次");
            }
            retryDownload(task);
        }

    }

    /**
     * Only image and voice messages produce events here; other types pass through silently.
     */
    private void handleDownloadedMessage(ECMessage message) {
        if (message == null) {
            return;
        }
        JSONObject msgJson;
        if (ECMessage.Type.IMAGE == message.getType()) {
            msgJson = imageMessageToJson(message, 200);
            if (msgJson != null) {
                Log.i(LOG_TAG, "图片消息下载成功~");
                CordovaUtil.fireEvent(msgJson, "receiveImageMessage");
            }
        } else if (ECMessage.Type.VOICE == message.getType()) {
            ECVoiceMessageBody ecVoiceMessageBody = (ECVoiceMessageBody) message.getBody();
            String localPath = ecVoiceMessageBody.getLocalUrl();
            // The duration is read from the downloaded file before building the JSON, so the event
            // reflects the local audio.
            ecVoiceMessageBody.setDuration(CordovaUtil.getVoiceDuration(localPath));
            msgJson = voiceMessageToJson(message, 200);
            if (msgJson != null) {
                Log.i(LOG_TAG, "语音消息下载成功~");
                CordovaUtil.fireEvent(msgJson, "receiveVoiceMessage");
            }
        }

    }

    /**
     * Trace: the first failure sees count 1, raises it to 2 and downloads again; the second sees 2
     * and raises it to 3; the third sees 3 and returns, leaving the task removed from the map.
     */
    private void retryDownload(DownloadTask task) {
        if (task == null || task.message == null || task.isRetryExhausted()) {
            return;
        }

        task.incrementRetry();

        if (chatManager != null) {
            if (task.fullDownload) {
                chatManager.downloadMediaMessage(task.message, this);
            } else {
                chatManager.downloadThumbnailMessage(task.message, this);
            }
        }
        // Re-registered even when there is no manager, in which case no download is started and
        // the task waits in the map.
        downloadTasks.put(task.message.getMsgId(), task);
    }

    /**
     * 单条实例消息未读转已读
     *
     * @param message
     * @param callbackContext
     */
    public static void readMessage(ECMessage message, final CallbackContext callbackContext) {
        // Uses the SDK's current manager directly rather than the cached field; without one the
        // caller is never answered.
        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager != null) {
            chatManager.readMessage(message, new ReadMessageCallback(callbackContext));
        }
    }

    /**
     * 单条实例消息撤回
     *
     * @param message
     * @param callbackContext
     */
    public static void revokeMessage(ECMessage message, final CallbackContext callbackContext) {
        // Same pattern as readMessage; RevokeMessageCallback answers the caller.
        ECChatManager chatManager = ECDevice.getECChatManager();
        if (chatManager != null) {
            chatManager.revokeMessage(message, new RevokeMessageCallback(callbackContext));
        }
    }

    /**
     * When the local path is empty the file fields are sent as empty strings, while duration and
     * remote URL are always included.
     */
    private static JSONObject voiceDetailToJson(ECMessage ecMessage, int errorCode) {
        Log.i("TAG", "开始执行获取" + ecMessage);
        ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) ecMessage.getBody();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("createTime", ecMessage.getMsgTime()); //消息时间
            jsonObject.put("duration", voiceBody.getDuration()); //录音时长
            jsonObject.put("url", voiceBody.getRemoteUrl());
            if (!voiceBody.getLocalUrl().isEmpty()) {
                jsonObject.put("length", voiceBody.getLength()); //文件大小
                jsonObject.put("fileExt", voiceBody.getFileExt()); //文件扩展名
                jsonObject.put("fileName", voiceBody.getFileName()); //文件名称
                jsonObject.put("localPath", voiceBody.getLocalUrl()); //文件本地路径

            } else {
                jsonObject.put("length", ""); //文件大小
                jsonObject.put("fileExt", ""); //文件扩展名
                jsonObject.put("fileName", ""); //文件名称
                jsonObject.put("localPath", ""); //文件本地路径
            }
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("msgBody", voiceBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Delegates to cancelSendMessage.
     */
    public static void cancelMessage(ECMessage message, final CallbackContext callbackContext) {
        cancelSendMessage(message, callbackContext);
    }

    private static void cancelSendMessage(ECMessage message, CallbackContext callbackContext) {
        // Refreshed as in sendMessage, so a manager that became available later is used.
        ChatMessageHelper.getInstance().initChatManager();
        ECChatManager manager = ChatMessageHelper.getInstance().chatManager;
        if (manager != null) {

            manager.cancelSendMessage(message);
        } else {
            Log.i(LOG_TAG, "ECChatManager为空~");
            // Without a manager the message is only marked FAILED; its entry in sendCallbacks is
            // not removed and the caller is not answered here.
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
        }
    }

/////////////////////////////////////////////////////////////////////////
////////删除本地项，提供缓存清理工具
/////////////////////////////////////////////////////////////////////////
    /**
     * 删除本地文件
     * @param jsonObject
     * @param callbackContext
     */
    public static void deleteLocalFile(JSONObject jsonObject, CallbackContext callbackContext) {
        // optString gives an empty string when the key is absent, and a file built from it does
        // not exist, so nothing is deleted. The caller gets success either way.
        String localpath = jsonObject.optString("localPath");
        File file = new File(localpath);
        if (file.exists()) {
            ChatMessageHelper.deleteFile(file, callbackContext);
        }

        CordovaUtil.sendSuccess(callbackContext);
    }

    /**
     * Inner class, so each instance has its own listener, but completions go through the static
     * sendCallbacks map.
     */
    class SendListener implements ECChatManager.OnSendMessageListener {

        private SendListener() {
        }

        @Override
        public void onSendMessageComplete(ECError error, ECMessage message) {
            if (message == null) {
                return;
            }

            // Only the log differs between success and failure.
            if (error.errorCode == 200) {
                Log.i(LOG_TAG, "发送消息成功~");
            } else {
                Log.e(LOG_TAG, "发送消息失败~, errorCode=" + error.errorCode);
            }
            // The SDK's error code is passed through unchanged, so the caller tells success from
            // failure by errorCode 200.
            pushMessageByType(message, error.errorCode);

        }

        @Override
        public void onProgress(String msgId, int totalByte, int progressByte) {
            // Upload progress is only logged; nothing is sent to the front end.
            Log.i(LOG_TAG, "[IMChattingHelper - onProgress] msgId:" + msgId
                    + " ,total:" + totalByte
                    + " ,progress:" + progressByte);


        }
    }

}
