/*
 * Exposes the page's IM and group actions as methods that each take the call's JSON params and
 * Cordova callback. Most forward both unchanged to a shared ECKitManager or to static helpers such
 * as IMChattingHelper, ChatSessionState and CordovaUtils. The class has a single instance reached
 * only through getInstance, which must run before any action because it creates the manager the
 * actions use. Only setCurrentSessionId, saveOrUpdateGroupNotice and setAppleBadgeNumber answer
 * the callback themselves.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.dravonex.kymh.KYMH;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImGroupPlugin {

    /**
     * context and handler are static and replaced on every getInstance call, so all callers share
     * whatever context was passed last.
     */
    private static Context context;
    private static final ImGroupPlugin INSTANCE = new ImGroupPlugin();
    private static ECKitManager handler;

    private ImGroupPlugin() {

    }

    private JSONObject params;

    public JSONObject getParams() {
        return params;
    }

    /**
     * 设置插件的上下文
     */
    public static ImGroupPlugin getInstance(Context ctx) {
        // Each call builds a new ECKitManager, dropping the previous one, and gives GroupHelper
        // the same context. An action that runs before the first call would find handler null.
        context = ctx;
        handler = new ECKitManager(context);
        GroupHelper.setContext(context);
        return INSTANCE;
    }

    public void loginIM(final JSONObject params, final CallbackContext callbackContext) {
        // Gson maps the params keys onto ImLoginParams fields by name; keys that do not match are
        // ignored.
        ImLoginParams loginParams = new Gson().fromJson(params.toString(), ImLoginParams.class);
        handler.initAndLogin(loginParams, callbackContext);
    }

    public void logoutIM(final JSONObject params, final CallbackContext callbackContext) {
        // Logs out; params is ignored.
        handler.logout(callbackContext);
    }

    public void createGroup(final JSONObject params, final CallbackContext callbackContext) throws JSONException {
        handler.createGroup(params, callbackContext);
    }

    public void disbandGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.dismissGroup(params, callbackContext);
    }

    public void queryGroupMembers(final JSONObject params, final CallbackContext callbackContext) {
        handler.queryGroupMembers(params, callbackContext);
    }

    public void inviteJoinGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.inviteMembers(params, callbackContext);
    }

    public void applyJoinGroup(final JSONObject params, final CallbackContext callbackContext) throws JSONException {
        handler.applyJoinGroup(params, callbackContext);
    }

    public void deleteGroupMember(final JSONObject params, final CallbackContext callbackContext) {
        handler.deleteGroupMember(params, callbackContext);
    }

    public void getGroupDetail(final JSONObject params, final CallbackContext callbackContext) {
        handler.getGroupDetail(params, callbackContext);
    }

    public void searchGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.searchGroups(params, callbackContext);
    }

    public void dealInviteJoinGroupRequest(final JSONObject params, final CallbackContext callbackContext) {
        handler.ackGroupInvite(params, callbackContext);
    }

    public void dealAskJoinGroupRequest(final JSONObject params, final CallbackContext callbackContext) {
        handler.ackGroupApply(params, callbackContext);
    }

    public void forbidGroupMemberSpeak(final JSONObject params, final CallbackContext callbackContext) {
        handler.setMemberBan(params, callbackContext);
    }

    public void modifyGroupMember(final JSONObject params, final CallbackContext callbackContext) {
        handler.modifyMemberCard(params, callbackContext);
    }

    public void queryPersonalGroupList(final JSONObject params, final CallbackContext callbackContext) {
        handler.queryGroups(params, callbackContext);
    }

    public void quitGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.quitGroup(params, callbackContext);
    }

    public void modifyGroupInfo(final JSONObject params, final CallbackContext callbackContext) {
        handler.modifyGroup(params, callbackContext);
    }

    public void imageLoader(final JSONObject params, final CallbackContext callbackContext) {
        handler.loadImages(params, callbackContext);
    }

    public void sendImgMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendImageMessage(params,callbackContext);
    }

    public void revokeMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.recallMessage(params, callbackContext);
    }

    public void sendTxtMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendTextMessage(params, callbackContext);
    }

    public void sendVoiceMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendLocalVoice(params, callbackContext);
    }

    public void startVoiceRecording(final JSONObject params, final CallbackContext callbackContext) {
        handler.startVoiceRecording(params, callbackContext);
    }

    public void endVoiceRecording(final JSONObject params, final CallbackContext callbackContext) {
        // Stopping a recording goes straight to IMChattingHelper, not to the manager that
        // startVoiceRecording used; params is ignored.
        IMChattingHelper.stopVoiceRecording(true, callbackContext);
    }

    public void setCurrentSessionId(final JSONObject params, final CallbackContext callbackContext) {
        // A missing sessionId becomes an empty string through optString and is stored anyway;
        // success is sent right after.
        String sessionId = params.optString("sessionId");
        ChatSessionState.setCurrentSessionId(sessionId);
        callbackContext.success();
    }

    public void saveOrUpdateGroupNotice(final JSONObject params, final CallbackContext callbackContext) {
        // optJSONArray returns null when the key is absent or not an array, and that null is
        // passed on unchanged.
        JSONArray isNoticeArr = params.optJSONArray("isNoticeArr");
        ChatSessionState.saveGroupNoticeStates(isNoticeArr);
        callbackContext.success();
    }

    public void readMessage(final JSONObject params, final CallbackContext callbackContext) {
        JSONArray messageArray = params.optJSONArray("messageArray");
        // Each element goes to updateMessageStatus with the same callback. An element that is not
        // a JSON object is logged and skipped while the rest continue; the loop itself sends
        // nothing.
        for (int i = 0; i < messageArray.length(); i++) {
            try {
                JSONObject jo = messageArray.getJSONObject(i);
                handler.updateMessageStatus(jo, callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendFileMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendFileMessage(params, callbackContext);
    }

    public void deleteLocalImgFile(final JSONObject params, final CallbackContext callbackContext) {
        // Clears the cache through CordovaUtils; params is not consulted.
        CordovaUtils.clearCache(callbackContext);

    }

    public void setAppleBadgeNumber(final JSONObject params, final CallbackContext callbackContext) throws JSONException {

        // Uses KYMH.contextMain instead of the context stored by getInstance; optInt reads a
        // missing badgeNumber as 0.
        BadgeUtil.setBadgeCount(KYMH.contextMain, params.optInt("badgeNumber"));
        CordovaUtils.sendKeepCallback(callbackContext);
    }

    public void saveImgToGallery(final JSONObject params, final CallbackContext callbackContext) {
        handler.scanImageFile(params, callbackContext);
    }
}
