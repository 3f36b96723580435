/*
 * Forwards each plugin request, a JSON parameter object plus a Cordova callback, to a shared
 * ImDeviceManager or to static helpers, which are then responsible for answering the callback. The
 * method names act as the dispatch table: IMManager looks up a public method by the name the
 * JavaScript side sends, with exactly the parameters (JSONObject, CallbackContext). Renaming a
 * method or changing its parameters therefore breaks that call from the web layer. getInstance
 * must run before any forwarding method, since it sets the static context and device manager they
 * use. IMManager calls it before every dispatch.
 */
package com.galralix.jlyy.plugin.imManager;

import android.content.Context;

import com.google.gson.Gson;
import com.galralix.jlyy.KYMH;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BadgeUtil;
import unnamed.ChatMessageHelper;
import unnamed.ChatSessionState;
import unnamed.CordovaUtil;
import unnamed.JlyyGroupHelper;
import unnamed.ImDeviceManager;
import unnamed.VoicePlayCallback;
import unnamed.VoicePlayer;

public class IMKitController {

	/**
	 * Created eagerly once; getInstance always hands back this same object.
	 */
	private static final IMKitController imKitSingle = new IMKitController();
	/**
	 * Static and shared by all calls; replaced by a new instance on each getInstance call.
	 */
	private static ImDeviceManager ecKitDevice;
	private static Context mContext = null;

	private JSONObject loginParams;

	public JSONObject getLoginParams() {
		return loginParams;
	}

	private IMKitController() {

	}

	public static IMKitController getInstance(Context context) {
		mContext = context;
		// A fresh manager replaces the previous one on every call, so nothing held in the old
		// instance's fields carries over to the next request.
		ecKitDevice = new ImDeviceManager(mContext);
		JlyyGroupHelper.setContext(mContext);
		return imKitSingle;
	}

	// 调用第三方登录接口
	public void loginIM(JSONObject jsonObject, CallbackContext callbackContext) {

		Gson gson = new Gson();
		// Gson fills IMKitLoginBean's fields from the matching JSON keys; keys without a matching
		// field are ignored, and missing keys leave fields at their defaults.
		IMKitLoginBean imKitLoginBean = gson.fromJson(jsonObject.toString(), IMKitLoginBean.class);
		ecKitDevice.login(imKitLoginBean, callbackContext);
	}

	// 调用第三方注销接口
	public void logoutIM(JSONObject jsonObject, CallbackContext callbackContext) {
		// The parameter object is not used; logout needs only the callback.
		ecKitDevice.logout(callbackContext);
	}

	// 发送文本消息
	public void sendTxtMessage(JSONObject jsonObject, CallbackContext callbackContext) {
		ecKitDevice.sendText(jsonObject, callbackContext);
	}

	// 发送图片消息
	public void sendImgMessage(JSONObject jsonObject, CallbackContext callbackContext) {
		ecKitDevice.sendImage(jsonObject, callbackContext);
	}
	// 文件消息
	public void sendFileMessage(JSONObject jsonObject, CallbackContext callbackContext) {
		ecKitDevice.sendFile(jsonObject, callbackContext);
	}

	// 查询个人群组列表
	public void queryPersonalGroupList(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.queryGroups(object, callbackContext);
	}

	// 创建群聊
	public void createGroup(JSONObject object, CallbackContext callbackContext) throws JSONException {
		// Declares JSONException though it only forwards; an exception thrown here reaches the
		// reflective caller wrapped, and that caller reports it as an error.
		ecKitDevice.createGroup(object, callbackContext);
	}

	// 搜索群组
	public void searchGroup(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.searchGroups(object, callbackContext);
	}

	// 退出群聊
	public void quitGroup(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.quitGroup(object, callbackContext);
	}

	// 解散群聊
	public void disbandGroup(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.dismissGroup(object, callbackContext);
	}

	// 查询群成员
	public void queryGroupMembers(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.queryGroupMembers(object, callbackContext);
	}

	// 申请入群
	public void applyJoinGroup(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.applyJoinGroup(object, callbackContext);
	}

	// 邀请入群
	public void inviteJoinGroup(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.inviteMembers(object, callbackContext);
	}

	// 删除群成員
	public void deleteGroupMember(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.deleteGroupMember(object, callbackContext);
	}

	// 群组信息
	public void getGroupDetail(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.getGroupDetail(object, callbackContext);
	}

	// 禁言
	public void forbidGroupMemberSpeak(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.forbidMember(object, callbackContext);
	}

	// 处理入群申请请求
	public void dealAskJoinGroupRequest(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.ackApply(object, callbackContext);
	}

	// 处理邀请入群申请请求
	public void dealInviteJoinGroupRequest(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.ackInvitation(object, callbackContext);
	}

	/**
	 * 加载图片
	 * 
	 * @param object
	 * @param callbackContext
	 */
	public void imageLoader(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.loadImages(object, callbackContext);
	}

	// 修改群信息
	public void modifyGroupInfo(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.modifyGroup(object, callbackContext);
	}

	// 修改群成员备注
	public void modifyGroupMember(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.modifyMemberCard(object, callbackContext);
	}

	// 开始录音
	public void startVoiceRecording(JSONObject object, CallbackContext callbackContext) {
		ecKitDevice.startVoiceRecording(object, callbackContext);
	}

	// 结束录音
	public void endVoiceRecording(JSONObject object, CallbackContext callbackContext) {
		// Stopping goes through a static helper rather than the device manager, and the parameter
		// object is ignored.
		ChatMessageHelper.stopVoiceRecord(callbackContext);

	}

	// 发送语音消息
	public void sendVoiceMessage(JSONObject jsonObject, CallbackContext callbackContext) {
		ecKitDevice.sendVoiceMessage(jsonObject, callbackContext);
	}

	/**
	 * 设置当前sessionId
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void setCurrentSessionId(JSONObject jsonObject, CallbackContext callbackContext){
		// A missing "sessionId" key passes the optString default instead of failing, and success
		// is reported at once without checking the value.
		ChatSessionState.setCurrentSessionId(jsonObject.optString("sessionId"));
		callbackContext.success();
	}
	
	/**
	 * 保存或更新群公告状态
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void saveOrUpdateGroupNotice(JSONObject jsonObject, CallbackContext callbackContext){
		// optJSONArray yields null when "isNoticeArr" is missing or not an array, and that null is
		// passed on as is.
		ChatSessionState.saveGroupNoticeStates(jsonObject.optJSONArray("isNoticeArr"));
		callbackContext.success();
	}

	/**
	 * 逐条处理消息已读
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void readMessage(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
		
		// getJSONArray throws when "messageArray" is missing, which ends the whole call before any
		// message is handled.
		JSONArray arrays = jsonObject.getJSONArray("messageArray");
		// Each element is handled on its own with the same callback; an empty array makes no call
		// at all, so nothing replies from here.
		for (int i=0;i<arrays.length();i++) {
			try {
				ecKitDevice.readMessage(arrays.getJSONObject(i), callbackContext);
			} catch (JSONException e) {
				// An element that is not a JSON object is skipped and the loop continues with the
				// next one.
				e.printStackTrace();
			}
		}
	}

	/**
	 * 撤回消息
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void revokeMessage(JSONObject jsonObject, CallbackContext callbackContext) {
		ecKitDevice.revokeMessage(jsonObject, callbackContext);
	}
	
	/**
	 * 删除本地图片文件
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void deleteLocalImgFile(JSONObject jsonObject, CallbackContext callbackContext) {
		// Takes no parameters from the request; the helper deletes and replies through the
		// callback.
		CordovaUtil.deleteLocalImgFile(callbackContext);
	}
	
	/**
	 * 设置App未读消息总数
	 * @param jsonObject
	 * @param callbackContext
	 * @throws JSONException
	 */
	public void setAppleBadgeNumber(JSONObject jsonObject, CallbackContext callbackContext) throws JSONException {
		// Uses KYMH.contextMain rather than this class's stored context; optInt gives 0 when
		// "badgeNumber" is missing, so an empty request sets the count to 0.
		BadgeUtil.setBadgeCount(KYMH.contextMain,jsonObject.optInt("badgeNumber"));
		CordovaUtil.notifyBadgeNumberSet(callbackContext);
	}
	
	/**
	 * 保存图片到手机相册
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void saveImgToGallery(JSONObject jsonObject, CallbackContext callbackContext){
		ecKitDevice.scanMediaFile(jsonObject, callbackContext);
	}
	
	/**
	 * 取消正在发送的语音消息
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void cancelSendingVoice(JSONObject jsonObject, CallbackContext callbackContext){
		ecKitDevice.cancelVoiceMessage(jsonObject, callbackContext);
	}
	
	/**
	 * 播放语音消息
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void playVoice(JSONObject jsonObject, CallbackContext callbackContext){
		// The callback object holds both this controller and the Cordova callback, so playback
		// events are answered asynchronously rather than here.
		VoicePlayer.play(jsonObject.optString("localPath"), new VoicePlayCallback(this,callbackContext));
	}
	
	/**
	 * 暂停播放语音
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void pauseVoice(JSONObject jsonObject, CallbackContext callbackContext){
		VoicePlayer.pause();
		// Success is reported right after the pause call, not after playback has actually stopped.
		callbackContext.success();
	}
	
	/**
	 * 停止播放并释放语音播放资源
	 * @param jsonObject
	 * @param callbackContext
	 */
	public void clearMediaResources(JSONObject jsonObject, CallbackContext callbackContext){
		// Playback is paused before the player's resources are released.
		VoicePlayer.pause();
		VoicePlayer.release();
		callbackContext.success();
	}
	
}
