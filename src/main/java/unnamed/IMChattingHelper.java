/*
 * Connects a chat SDK's chat manager to Cordova JavaScript. Outgoing text, image, file and voice
 * messages go through the chat manager, and each result is answered as JSON to the CallbackContext
 * that sent it. Incoming messages, offline batches, finished media downloads, revoke notices and
 * group notices become JSON pushed through CordovaUtils.callJs under event names. A lazily built
 * singleton holds the chat manager, the send listener and offline-batch state, while static maps
 * track pending send callbacks and image download retries. reset drops the singleton, so the next
 * getInstance builds a fresh one.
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

public class IMChattingHelper implements ECChatManager.OnDownloadMessageListener, OnChatReceiveListener {

	/**
	 * Becomes true once an offline round ends with a non-empty final batch;
	 * onReceiveOfflineMessageCompletion reads it and only reset sets it back to false.
	 */
	private boolean offlineFetched = false;
	/** Each message in flight answers the caller that sent it. */
	private static final Map<ECMessage, CallbackContext> sendCallbacks = Collections.synchronizedMap(new HashMap<ECMessage, CallbackContext>());

	/**
	 * A pending media download kept so a failed one can be reissued. thumbnail picks a thumbnail
	 * or full download in retryDownload; notify keeps the notification flag the download was
	 * queued with.
	 */
	public class RetryTask {
		ECMessage message;
		boolean notify = false;
		boolean thumbnail = false;
		/**
		 * Starts at 1 because the first download counts as an attempt. Example: failures at counts
		 * 1 and 2 each trigger a retry (counts 2 and 3), and the third failure finds 3 >= 3 and
		 * stops, so there are three attempts in all.
		 */
		private int retryCount = 1;

		public RetryTask(boolean notify, boolean thumbnail,
                         ECMessage message) {
			super();
			this.notify = notify;
			this.message = message;
			this.thumbnail = thumbnail;

		}

		public void incrementRetry() {
			retryCount++;
		}

		public boolean isRetryExhausted() {
			return retryCount >= 3;
		}

	}

	/**
	 * One shared instance serves every send. Each completion is routed to pushMessageByType with
	 * the SDK error code, where 200 is the success case as logged.
	 */
	class SendMessageListener implements ECChatManager.OnSendMessageListener {
		private SendMessageListener() {
		}

		@Override
		public void onSendMessageComplete(ECError error, ECMessage iMessage) {
			if (iMessage != null) {
				if (error.errorCode == 200){
                    Log.i(TAG, "发送消息成功~");
                }else{
                    Log.e(TAG, "发送消息失败~, errorCode=" + error.errorCode);
                }
				pushMessageByType(iMessage, error.errorCode);
			}
		}

		@Override
		public void onProgress(String msgId, int totalByte, int progressByte) {
            Log.i(TAG, "[IMChattingHelper - onProgress] msgId:" + msgId + " ,total:" + totalByte + " ,progress:" + progressByte);
		}
	}
	/**
	 * Keyed by message id and holding one entry per image download in flight. handleImageMessage
	 * and retryDownload add entries, onDownloadMessageComplete removes them, and reset clears the
	 * map.
	 */
	private static HashMap<String, RetryTask> retryTasks = new HashMap<String, RetryTask>();

	private static IMChattingHelper instance;
	private ECChatManager chatManager;
	private SendMessageListener sendListener;
	/**
	 * Read by onGetOfflineMessage, which answers the SDK with -1 when true and 0 when false.
	 */
	public static boolean offlineEnabled = true;
	static int voiceDuration = 0;
	/** 表示为录制状态 **/
	public static int recordState = IMChattingHelper.INITIAL_STATE;

	/**
	 * Monitor for setRecordState's writes to recordState.
	 */
	static Object lock = new Object();

	/**
	 * Set by startVoiceRecording; stopVoiceRecording reads its voice body to stop the recording.
	 */
	static ECMessage recordingMessage;
	public final static int INITIAL_STATE = 0;

	private static final String TAG = "IMChattingHelper";

	private static final int LIMIT = 1000;

	private IMChattingHelper() {
		initChatManager();
		sendListener = new SendMessageListener();
	}

	/**
	 * Creates the helper on first use and again after reset has cleared instance, so each new
	 * helper re-reads the chat manager.
	 */
	public static IMChattingHelper getInstance() {
		if (instance == null) {
			instance = new IMChattingHelper();
		}
		return instance;
	}

	/**
	 * Called by the constructor and again before every send, so chatManager follows whatever
	 * ECKitManager holds at that moment.
	 */
	public void initChatManager() {
		chatManager = ECKitManager.getChatManager();
	}

    /**
     * The text, image and file entry points share one path. The JSON layout is later chosen from
     * the message's own type, not from the entry point used.
     */
    public static void sendTextMessage(ECMessage message, CallbackContext callback) {
		sendMessage(message, callback);
	}

	public static void sendImageMessage(ECMessage message, CallbackContext callback) {
		sendMessage(message, callback);
	}

	public static void sendFileMessage(ECMessage message, CallbackContext callback) {
		sendMessage(message, callback);
	}

    /**
     * The chat manager is fetched again before each send so that a helper made before login still
     * picks up the current manager. When it is null, the message is marked FAILED and the callback
     * gets it with errorCode -1.
     */
    private static void sendMessage(ECMessage message, CallbackContext callback) {
        IMChattingHelper.getInstance().initChatManager();
        ECChatManager chatManager = IMChattingHelper.getInstance().chatManager;
        // Stored before sending, so the null-manager branch below and any completion find it;
        // pushMessageByType removes it again, tying each callback to one result.
        sendCallbacks.put(message, callback);
        if (chatManager != null) {
            // 给对方发送消息
            chatManager.sendMessage(message,
                    IMChattingHelper.getInstance().sendListener);
        } else {
            Log.i("IMChattingHelper", "ECChatManager为空~");
            message.setMsgStatus(ECMessage.MessageStatus.FAILED);
            pushMessageByType(message, -1);
        }
    }

    /**
     * Picks the JSON layout by message type; other types are not reported. The callback used is
     * the one that sent this message.
     */
    private static void pushMessageByType(ECMessage iMessage, int errorCode) {
        // Removed before the type check, so a message of a type none of the branches handles is
        // dropped from the map with no result sent.
        CallbackContext callback = sendCallbacks.remove(iMessage);
        if (iMessage.getType() == ECMessage.Type.TXT) {
            pushTextMessage(iMessage, errorCode, callback);
        } else if (iMessage.getType() == ECMessage.Type.IMAGE) {
            pushImageMessage(iMessage, errorCode, callback);
        } else if (iMessage.getType() == ECMessage.Type.FILE) {
            pushFileMessage(iMessage, errorCode, callback);
        } else if (iMessage.getType() == ECMessage.Type.VOICE) {
            pushVoiceMessage(iMessage, errorCode, callback);
        }
    }

	/**
	 * The push methods reuse the builders that serve incoming messages, so sent and received JSON
	 * share one shape, with errorCode carrying the send result.
	 */
	public static void pushTextMessage(ECMessage iMessage, int errorCode, CallbackContext callback) {
		JSONObject jsonResult = buildTextJson(iMessage, errorCode);
		CordovaUtils.sendObjectResult(jsonResult, callback);
	}

    private static void pushImageMessage(ECMessage iMessage, int errorCode, CallbackContext callback) {
        JSONObject jsonResult = buildImageJson(iMessage, errorCode);
        CordovaUtils.sendObjectResult(jsonResult, callback);
    }

    private static void pushFileMessage(ECMessage iMessage, int errorCode, CallbackContext callback) {
        JSONObject jsonResult = buildFileJson(iMessage, errorCode);
        CordovaUtils.sendObjectResult(jsonResult, callback);
    }

    static void pushVoiceMessage(ECMessage iMessage, int errorCode,
                                         CallbackContext callback) {
        JSONObject jsonResult = buildVoiceJson(iMessage, errorCode);
        CordovaUtils.sendObjectResult(jsonResult, callback);
    }

    // 接收消息
	@Override
	public void OnReceivedMessage(ECMessage msg) {
		if (msg == null) {
			return;
		}
		// Notify-type messages are handled without a system notification; other messages may show
		// one, subject to shouldNotify.
		boolean isnotify = msg.isNotify();
		handleMessage(msg, !isnotify);
	}

	/**
	 * Last custom message seen by processOfflineMessages; onReceiveOfflineMessageCompletion logs
	 * it and clears it.
	 */
	private ECMessage lastOfflineMessage = null;
	/**
	 * Gathers offline batches until their total matches offlineCount.
	 */
	List<ECMessage> offlineMessages = new ArrayList<ECMessage>();
	/**
	 * Set by onOfflineMessageCount; while it is 0 the condition in onReceiveOfflineMessage fails
	 * and gathered batches are not processed.
	 */
	private int offlineCount = 0;

	@Override
	public void onOfflineMessageCount(int count) {
		this.offlineCount = count;

	}

	@Override
	public int onGetOfflineMessage() {
		return offlineEnabled ? -1 : 0;
	}

	@Override
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		offlineMessages.addAll(msgs);
		// Batches wait until all have arrived. Example: with a count of 25 and batches of 10, 10
		// and 5, the sizes reach 10, then 20, then 25, and only the third call processes the list.
		if ((offlineCount > 0) && (offlineCount == offlineMessages.size())) {
            Log.i("IMChattingHelper", "离线消息条数：" + offlineMessages.size());
			if ((msgs != null) && !msgs.isEmpty()) {
				
				if (!offlineFetched) {
					offlineFetched = true;
				}

			}
			// Passes this same field, which processOfflineMessages clears once it has finished.
			processOfflineMessages(offlineMessages);

		}
	}

	/**
	 * Groups custom messages by sessionId into lists of toJsonObject results and hands the whole
	 * map to JavaScript in one receiveAllOfflineMsg call. Example: A and B in s1 and C in s2 give
	 * {"s1":[A,B],"s2":[C]}. Non-custom messages are skipped.
	 */
	public void processOfflineMessages(List<ECMessage> offlineMessages) {
		JSONObject jsonResult = new JSONObject();

		Map<String, List<JSONObject>> jsonMap = new HashMap<String, List<JSONObject>>();
		for (ECMessage message : offlineMessages) {
			if (isCustomMessage(message)) {
				lastOfflineMessage = message;
				JSONObject jsonObj = toJsonObject(message);
				try {
					// If getSessionId is null, the put in toJsonObject leaves no sessionId key, so
					// get throws JSONException and that message is dropped by the catch below.
					if (jsonMap.containsKey(jsonObj.get("sessionId"))) {
						jsonMap.get(jsonObj.get("sessionId")).add(jsonObj);
					} else {
						List<JSONObject> jsonObjs = new ArrayList<JSONObject>();
						jsonObjs.add(jsonObj);
						jsonMap.put(jsonObj.get("sessionId").toString(),
								jsonObjs);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (!jsonMap.isEmpty()){
			String result = new JSONObject(jsonMap).toString();
			try {
				jsonResult = new JSONObject(result);
				Log.i(TAG, result);
				CordovaUtils.callJs(jsonResult, "receiveAllOfflineMsg");
			} catch (JSONException e) {
				Log.i(TAG, "转换json字符串为json对象异常");
				e.printStackTrace();
			}
			// Shown whenever at least one custom message was grouped, even when the JSON
			// conversion above failed and JavaScript got nothing.
			NotificationHelper.getInstance().showNotification(ChatSessionState.getContext(), "您有未读消息，请注意查看哦。", "示例应用", "", 1);
		}

		// Clearing only after the loop matters, since the caller passes this same list; clearing
		// it mid-loop would break the iteration. The next offline round then starts from an empty
		// list.
		this.offlineMessages.clear();
	}

	/**
	 * Builds the flat JSON used for offline messages. Only the text and image types fill text, url
	 * and localPath, and other types keep the empty defaults.
	 */
	public JSONObject toJsonObject(ECMessage msg) {

		JSONObject jSONObject = new JSONObject();
		String text = "";
		int isAt = 0;
		String userDataStr = msg.getUserData();
		String url = "";
		String localPath = "";
		JSONObject userDatajson;
		int msgType = msg.getType().ordinal();
		// 按类型序号区分文本(1)与图片(4)消息
		if (1 == msgType) {
			ECTextMessageBody msgBody = (ECTextMessageBody) msg.getBody();
			text = msgBody.getMessage();
			isAt = msgBody.isAt() ? 1 : 0;
		} else if (4 == msgType) {
			try {
				userDatajson = new JSONObject(userDataStr);
				// The flag is written into the message's own user data before the download starts,
				// so onDownloadMessageComplete sees it and skips its separate receiveImageMessage
				// push. The url and localPath here already reach JavaScript through the offline
				// batch.
				userDatajson.put("offlineMsg", true);
				msg.setUserData(userDatajson.toString());
				// Sets the local path from the remote URL and starts the download; localPath below
				// therefore reads the path computed there.
				handleImageMessage(msg, false);
				ECImageMessageBody msgBody = (ECImageMessageBody) msg.getBody();
				if (userDatajson.optBoolean("offlineMsg")) {
					// Only the local copy loses the flag, so the JSON carries the user data as
					// received while the message keeps offlineMsg for the download callback.
					userDatajson.remove("offlineMsg");
					userDataStr = userDatajson.toString();
				}
				text = "[图片]";
				url = msgBody.getRemoteUrl();
				localPath = msgBody.getLocalUrl();
			} catch (JSONException e) {
				// Without parsable user data, no download is started and url and localPath stay
				// empty.
				text = "[图片]";
				e.printStackTrace();
			}
		}
		try {
			jSONObject.put("sessionId", msg.getSessionId());
			jSONObject.put("msgType", msgType);
			jSONObject.put("text", text);
			jSONObject.put("createTime", msg.getMsgTime());
			jSONObject.put("sender", msg.getForm());
			jSONObject.put("receiver", msg.getTo());
			// State and direction are sent as enum ordinals, so the numbers JavaScript sees depend
			// on the SDK's enum order.
			jSONObject.put("state", msg.getMsgStatus().ordinal());
			jSONObject.put("direction", msg.getDirection().ordinal());
			jSONObject.put("msgId", msg.getMsgId());
			jSONObject.put("userData", userDataStr);
			jSONObject.put("errorCode", 200);
			jSONObject.put("isAt", isAt);
			jSONObject.put("showTimeFlag", 0);
			jSONObject.put("serverTime", msg.getMsgTime());
			jSONObject.put("downLoadState", -1);
			jSONObject.put("url", url);
			jSONObject.put("localPath", localPath);
			jSONObject.put("remark", "");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSONObject;
	}

	@Override
	public void onReceiveOfflineMessageCompletion() {
		if (lastOfflineMessage != null) {
			if ((offlineCount > 0) && (offlineFetched)) {

                Log.i("IMChattingHelper", "离线消息拉取完成，lastECMessage=" + lastOfflineMessage);
			}
			lastOfflineMessage = null;
		}
	}

	/**
	 * Replaces any earlier notification with one for this message. Only text messages get ticker
	 * text. The title comes from userName in the user data when user data is present, and
	 * otherwise from the nickname.
	 */
	public static void showNotification(ECMessage obj) {
		
		if (shouldNotify(obj)){
			NotificationHelper.getInstance().clearNotification();
        String tickerText = "";
        if (ECMessage.Type.TXT == obj.getType()) {
            tickerText = ((ECTextMessageBody) obj.getBody()).getMessage();
        }
        String sessionId = obj.getSessionId();
        String form = obj.getNickName();
        String userDataStr = obj.getUserData();
        JSONObject userDataJson;
        try {
            if (!TextUtils.isEmpty(userDataStr)) {
                userDataJson = new JSONObject(obj.getUserData());
                // optString gives "" when userName is absent, so user data without that key yields
                // an empty title rather than the nickname.
                form = userDataJson.optString("userName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NotificationHelper.getInstance().showNotification(ChatSessionState.getContext(), tickerText, form, sessionId, obj.getType().ordinal());
	}
	}

	/**
	 * 判断聊天消息是否要显示通知
	 */
	public static boolean shouldNotify(ECMessage msg) {
		// A null sessionId skips every check and leaves the answer true.
		boolean shouldShow = true;
		String sessionId = msg.getSessionId();// 当前收到的消息的发送方
		String currentSessionId = ChatSessionState.getCurrentSessionId();
		if (sessionId != null){
			if (sessionId.equals(currentSessionId) || "10089".equals(sessionId)){
				shouldShow = false;
			}else{
				// Group sessions, with ids starting with g in either case, follow their own notify
				// setting. Example: "G12" outside the current session returns
				// isGroupNotifyEnabled("G12").
				if(sessionId.toLowerCase().startsWith("g")){
					shouldShow = ChatSessionState.isGroupNotifyEnabled(sessionId);
				}
			}
			
		}
		return shouldShow;
	}

	/**
	 * Synchronized on the helper, so messages are dispatched one at a time. Images reach
	 * JavaScript only after their download completes, while text, file and voice are pushed at
	 * once.
	 */
	private synchronized void handleMessage(final ECMessage msg, boolean notification) {
		if (isCustomMessage(msg)) {
			if (msg.getType() == ECMessage.Type.TXT) {
				handleTextMessage(msg, notification);
			} else if (msg.getType() == ECMessage.Type.IMAGE) {
				handleImageMessage(msg, notification);
			} else if (msg.getType() == ECMessage.Type.FILE) {
				handleFileMessage(msg, notification);
			} else if (msg.getType() == ECMessage.Type.VOICE) {
				handleVoiceMessage(msg, notification);
			}

			if (notification) {
				showNotification(msg);
			}
		}

	}

	/**
	 * Example: user data {"scMsgType":2} gives true. {"scMsgType":0}, a missing key, empty user
	 * data or text that is not JSON all give false, and a parse failure is also logged.
	 */
	public static boolean isCustomMessage(ECMessage msg) {
		boolean isCustomUserData = false;
		int scMsgType = 0;
		String userDataStr = msg.getUserData();
		if (!TextUtils.isEmpty(userDataStr)) {
			try {
				JSONObject jsonUserData = new JSONObject(userDataStr);
				scMsgType = jsonUserData.optInt("scMsgType");
				if (scMsgType != 0) {
					isCustomUserData = true;
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return isCustomUserData;
	}

	private void handleTextMessage(ECMessage msg, boolean notification) {
		JSONObject jsonResult = buildTextJson( msg, 200);
		if (jsonResult != null) {
			Log.i(TAG, "接收文本消息成功~");
			CordovaUtils.callJs(jsonResult, "receiveTextMessage");
		}
	}

	/**
	 * The local path is the image directory plus md5 of the remote URL, so the same URL always
	 * maps to the same file. Example: an empty extension yields "<md5>.jpg".
	 */
	private void handleImageMessage(final ECMessage msg, boolean notification) {
		ECImageMessageBody msgBody = (ECImageMessageBody) msg.getBody();
		ImStoragePaths.createDirs();

		String fileUrl = msgBody.getRemoteUrl();
		if (!TextUtils.isEmpty(fileUrl)) {
			String fileExt = msgBody.getFileExt();
			if (TextUtils.isEmpty(fileExt)) {
				fileExt = "jpg";
			}
			String localPath = new File(ImStoragePaths.getImageFileDir(),
					CordovaUtils.md5(fileUrl) + "." + fileExt)
					.getAbsolutePath();
			msgBody.setLocalUrl(localPath);
		}

		// 记录下载任务，失败时重试
		if (retryTasks != null) {
			// A full media download: retries download the full media again.
			retryTasks.put(msg.getMsgId(), new RetryTask(notification, false,
					msg));
		}
		if (chatManager != null) {
			chatManager.downloadMediaMessage(msg, this);
		}

	}

	private void handleFileMessage(ECMessage msg, boolean notification) {
		JSONObject jsonResult = buildFileJson( msg, 200);
		if (jsonResult != null) {
			Log.i(TAG, "接收文件消息成功~");
			// File and voice messages go to JavaScript under the receiveTextMessage event, the
			// same as text.
			CordovaUtils.callJs(jsonResult, "receiveTextMessage");
		}
	}

	private void handleVoiceMessage(final ECMessage msg, boolean notification) {
		JSONObject jsonResult = buildVoiceJson(msg, 200);
		if (jsonResult != null) {
			Log.i(TAG, "接收语音消息成功~");
			CordovaUtils.callJs(jsonResult, "receiveTextMessage");
		}
	}

    /**
     * Shared by the send path (errorCode is the send result) and the receive path (always 200). A
     * JSONException stops the filling midway and the partly filled object is still returned.
     */
    public static JSONObject buildTextJson(ECMessage iMessage, int errorCode) {
        ECTextMessageBody txtBody = (ECTextMessageBody) iMessage.getBody();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("text", txtBody.getMessage());
            jsonObj.put("sender", iMessage.getForm());
            jsonObj.put("receiver", iMessage.getTo());
            jsonObj.put("userName", iMessage.getNickName());
            jsonObj.put("state", iMessage.getMsgStatus().ordinal());
            jsonObj.put("createTime", iMessage.getMsgTime());
            jsonObj.put("direction", iMessage.getDirection().ordinal());
            jsonObj.put("msgType", iMessage.getType().ordinal());
            jsonObj.put("msgId", iMessage.getMsgId());
            jsonObj.put("sessionId", iMessage.getSessionId());
            jsonObj.put("userData", iMessage.getUserData());
            jsonObj.put("isAt", txtBody.isAt());
            jsonObj.put("errorCode", errorCode);
        } catch (JSONException e) {
            Log.e(TAG, "SDK文本消息格式转换失败, e="+e.getMessage());
        }

		return jsonObj;
    }

    public static JSONObject buildImageJson(ECMessage iMessage, int errorCode) {
        ECImageMessageBody msgBody = (ECImageMessageBody) iMessage.getBody();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("sender", iMessage.getForm());
            jsonObj.put("receiver", iMessage.getTo());
            jsonObj.put("userName", iMessage.getNickName());
            jsonObj.put("state", iMessage.getMsgStatus().ordinal());
            jsonObj.put("createTime", iMessage.getMsgTime());
            jsonObj.put("direction", iMessage.getDirection().ordinal());
            jsonObj.put("msgType", iMessage.getType().ordinal());
            jsonObj.put("msgId", iMessage.getMsgId());
            jsonObj.put("sessionId", iMessage.getSessionId());
            jsonObj.put("userData", iMessage.getUserData());
            jsonObj.put("height", msgBody.getHeight());
            jsonObj.put("width", msgBody.getWidth());
            jsonObj.put("length", msgBody.getLength());
            jsonObj.put("fileExt", msgBody.getFileExt());
            jsonObj.put("fileName", msgBody.getFileName());
            jsonObj.put("localPath", msgBody.getLocalUrl());
            jsonObj.put("text", "[图片]");
            jsonObj.put("url", msgBody.getRemoteUrl());
            jsonObj.put("thumbnailFileUrl", msgBody.getThumbnailFileUrl());
            jsonObj.put("errorCode", errorCode);
        } catch (JSONException e) {
            Log.e(TAG, "SDK图片消息格式转换失败, e="+e.getMessage());
        }
        return jsonObj;
    }

	private static JSONObject buildFileJson(ECMessage iMessage, int errorCode) {
		ECFileMessageBody fileBody = (ECFileMessageBody) iMessage.getBody();
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("length", fileBody.getLength());
			jsonObj.put("fileExt", fileBody.getFileExt());
			jsonObj.put("fileName", fileBody.getFileName());
			jsonObj.put("localPath", fileBody.getLocalUrl());
			jsonObj.put("url", fileBody.getRemoteUrl());

            jsonObj.put("sessionId", iMessage.getSessionId());
            jsonObj.put("msgId", iMessage.getMsgId());
            jsonObj.put("sender", iMessage.getForm());
            jsonObj.put("receiver", iMessage.getTo());
            jsonObj.put("createTime", iMessage.getMsgTime());

			jsonObj.put("userData", iMessage.getUserData());
			jsonObj.put("msgType", iMessage.getType().ordinal());
			jsonObj.put("text", "[文件]");
			jsonObj.put("state", iMessage.getMsgStatus().ordinal());
			jsonObj.put("userName", iMessage.getNickName());
			jsonObj.put("direction", iMessage.getDirection().ordinal());
			jsonObj.put("errorCode", errorCode);
		} catch (JSONException e) {
            Log.e(TAG, "SDK文件消息格式转换失败,e="+e.getMessage());
		}
		return jsonObj;
	}

	private static JSONObject buildVoiceJson(ECMessage iMessage, int errorCode) {
		JSONObject jsonAudio = new JSONObject();

		ECVoiceMessageBody msgBody = (ECVoiceMessageBody) iMessage.getBody();
		try {
			jsonAudio.put("createTime", iMessage.getMsgTime());
			jsonAudio.put("duration", msgBody.getDuration());
			jsonAudio.put("length", msgBody.getLength());
			jsonAudio.put("fileExt", msgBody.getFileExt());
			jsonAudio.put("fileName", msgBody.getFileName());
			jsonAudio.put("localPath",
					msgBody.getLocalUrl());
			jsonAudio.put("url", msgBody.getRemoteUrl());
			jsonAudio.put("direction", iMessage.getDirection().ordinal());
			jsonAudio.put("sender", iMessage.getForm());
			jsonAudio.put("receiver", iMessage.getTo());
			jsonAudio.put("msgId", iMessage.getMsgId());
			// msgStatus and state both hold the same status ordinal.
			jsonAudio.put("msgStatus", iMessage.getMsgStatus().ordinal());
			jsonAudio.put("userName", iMessage.getNickName());
			jsonAudio.put("sessionId", iMessage.getSessionId());
			jsonAudio.put("msgType", iMessage.getType().ordinal());
			jsonAudio.put("text", "[语音]");
			jsonAudio.put("userData", iMessage.getUserData());
			jsonAudio.put("errorCode", errorCode);
			jsonAudio.put("state", iMessage.getMsgStatus().ordinal());
            // Puts the body object itself, not a JSON form of it, into the result.
            jsonAudio.put("msgBody",msgBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonAudio;
	}
	 /**
	  * Clears retry tasks and drops the manager, the listener and the singleton. Static state such
	  * as sendCallbacks, recordingMessage and offlineEnabled stays as it is.
	  */
	 public void reset() {
         if(retryTasks != null){
        	 retryTasks.clear();
         }
         sendListener = null;
         chatManager = null;
         offlineFetched = false;
         instance = null;
     }

	/**
	 * Uses the singleton's chat manager rather than this instance's. recordingMessage is set even
	 * when the manager is null, in which case only a log line is written and the callback gets
	 * nothing.
	 */
	public void startVoiceRecording(ECMessage iMessage,
			ECVoiceMessageBody voiceBody, CallbackContext callback) {

      		ECChatManager chatManager = IMChattingHelper.getInstance().chatManager;
      		recordingMessage = iMessage;
      		if (chatManager != null) {
      			chatManager.startVoiceRecording(voiceBody,
      					new VoiceRecordListener(this, callback));
      		} else {
                Log.i(TAG, "ECChatManager为空~");
      		}
	}

	/**
	 * With nothing recording (recordingMessage not set by startVoiceRecording) it answers
	 * errorCode 171257.
	 */
	public static void stopVoiceRecording(boolean bSend, CallbackContext callback) {
		ECChatManager chatManager = IMChattingHelper.getInstance().chatManager;
		if (recordingMessage == null) {
			CordovaUtils.sendObjectResult(new JSONObject(Collections.singletonMap("errorCode", "171257")), callback);
			return;
		}
		ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) recordingMessage
				.getBody();
		if (chatManager != null) {
			chatManager.stopVoiceRecording(new VoiceRecordingListener(voiceBody, bSend, callback));
		} else {
            Log.i(TAG, "ECChatManager为空~");
		}
	}


    public static void discardVoiceFile(File voiceFile, CallbackContext callback) {
        voiceFile.delete();
        // Reports code 170008 to JavaScript once the file is deleted.
        CordovaUtils.sendIntResult(170008, callback);
    }

    /**
     * Goes through the same path as a first send, so the new callback replaces any earlier one
     * stored for this message.
     */
    public static void resendMessage(ECMessage iMessage, CallbackContext callback) {
        sendMessage(iMessage, callback);
    }

	public static void setRecordState(int state) {
		synchronized (lock) {
			recordState = state;
		}
	}

	@Override
	public void onProgress(String msgId, int total, int progress) {

	}

	/**
	 * On success the retry entry is dropped. Images flagged offlineMsg by toJsonObject are
	 * skipped, and user data that is not JSON is only logged. On failure the task is taken out and
	 * retryDownload puts it back only while attempts remain.
	 */
	@Override
	public void onDownloadMessageComplete(ECError error, ECMessage message) {
		if (message != null) {
			if (200 == error.errorCode) {
				retryTasks.remove(message.getMsgId());
				// 下载图片成功是否为离线消息
				String userDataStr = message.getUserData();
				JSONObject userDataJson;
                try {
                    userDataJson = new JSONObject(userDataStr);
                    boolean isOffLineMsg = userDataJson.optBoolean("offlineMsg");
                    if (!isOffLineMsg) {
                        handleDownloadComplete(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			} else {
				// 下载失败 重试
				RetryTask task = retryTasks.remove(message.getMsgId());
				if (task != null) {
                    Log.i(TAG, "下载图片失败 , 重试 第" + task.retryCount + "次");
                    retryDownload(task);
				}
			}
		}
	}

	private void handleDownloadComplete(ECMessage iMessage) {
		if (iMessage != null) {
			if (ECMessage.Type.IMAGE == iMessage.getType()) {
				JSONObject jsonResult = buildImageJson(iMessage, 200);
				if (jsonResult != null) {
                    Log.i(TAG, "图片消息下载成功~");
					CordovaUtils.callJs(jsonResult, "receiveImageMessage");
				}

			} else if (ECMessage.Type.VOICE == iMessage.getType()) {
				ECVoiceMessageBody fileBody = (ECVoiceMessageBody) iMessage
						.getBody();
				// The voice duration is replaced by what getChunkCount returns for the downloaded
				// local file before the JSON is built.
				int duration = CordovaUtils
							.getChunkCount(fileBody.getLocalUrl());
					fileBody.setDuration(duration);
				JSONObject jsonResult = buildVoiceJson(iMessage, 200);
				if (jsonResult != null) {
                    Log.i(TAG, "语音消息下载成功~");
					CordovaUtils.callJs(jsonResult, "receiveVoiceMessage");
				}
			}
		}

	}

	private void retryDownload(RetryTask task) {
		// An exhausted task is not put back, so after the third failed attempt the message leaves
		// retryTasks for good.
		if ((task != null) && (task.message != null) && !task.isRetryExhausted()) {
			task.incrementRetry();

			if (chatManager != null) {
				if (task.thumbnail) {
					chatManager.downloadThumbnailMessage(task.message, this);
				} else {
					chatManager.downloadMediaMessage(task.message, this);
				}
			}

			// Re-added even when chatManager is null, so the task stays pending with no download
			// running.
			retryTasks.put(task.message.getMsgId(), task);
		}
	}

	@Override
	public void onReceiveDeskMessage(ECMessage msg) {

	}

	@Override
	public void onReceiveMessageNotify(ECMessageNotify msgNotification) {
		ECMessageReadNotify msgReadNotification = null;
		if (ECMessageNotify.NotifyType.READ == msgNotification.getNotifyType()) {
			msgReadNotification = (ECMessageReadNotify) msgNotification;
			if (msgReadNotification
					.getSessionId()
					.equalsIgnoreCase(
							ChatSessionState.getCurrentSessionId())
					|| !msgReadNotification.getSessionId().toLowerCase()
							.startsWith("g")) {
			}
		} else if (ECMessageNotify.NotifyType.REVOKE == msgNotification
				.getNotifyType()) {
			// Revoke notices reach JavaScript under receiveNoticeMessage, the same event group
			// notices use; msgType here is the notify-type ordinal, which tells the two kinds
			// apart.
			ECMessageRevokeNotify msgRevokeNotify = (ECMessageRevokeNotify) msgNotification;
			if (msgRevokeNotify != null) {
                JSONObject jsonResult = new JSONObject();
				try {
					jsonResult.put("createTime", msgNotification.getDateCreated());
					jsonResult.put("sender", msgRevokeNotify.getRevoker());
					jsonResult.put("sessionId", msgRevokeNotify.getSessionId());
					jsonResult.put("msgId", msgRevokeNotify.getMsgId());
					jsonResult.put("msgType", msgNotification.getNotifyType().ordinal());
                    CordovaUtils.callJs(jsonResult, "receiveNoticeMessage");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onServicePersonVersion(int version) {

	}

	@Override
	public void onSoftVersion(String version, int size) {

	}

	@Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage groupMsgNotification) {
		if (groupMsgNotification != null) {
			CordovaUtils.callJs(GroupNoticeHandler.handleNotice(groupMsgNotification), "receiveNoticeMessage");
		}
	}

	public static void readMessage(ECMessage iMessage, CallbackContext callback) {
		// Reads the manager straight from ECDevice instead of the singleton; when it is null,
		// nothing is sent to the callback.
		ECChatManager chatManager = ECDevice.getECChatManager();
		if (chatManager != null) {
			chatManager.readMessage(iMessage, new ReadMessageListener(callback));
		}
	}

	public static void revokeMessage(ECMessage iMessage, CallbackContext callback) {
		ECChatManager chatManager = ECDevice.getECChatManager();
		if (chatManager != null) {
			chatManager.revokeMessage(iMessage, new RevokeMessageListener(callback));
		}
	}
}
