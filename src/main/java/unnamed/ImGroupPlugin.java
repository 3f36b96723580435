package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.dravonex.kymh.KYMH;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that maps Cordova actions onto ECKitManager calls; several action names call handler
 * methods whose names differ from the action.
 */
public class ImGroupPlugin {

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
        // Each call replaces the shared context and builds a new ECKitManager, so every caller
        // sees the most recent one.
        context = ctx;
        handler = new ECKitManager(context);
        return INSTANCE;
    }

    public void createGroup(final JSONObject params, final CallbackContext callbackContext) {
        // Gson maps the params keys onto GroupRequest fields by name; keys that do not match are
        // ignored.
        GroupRequest groupRequest = new Gson().fromJson(params.toString(), GroupRequest.class);
        handler.initAndLogin(groupRequest, callbackContext);
    }

    public void listGroups(final JSONObject params, final CallbackContext callbackContext) {
        // This action calls logout and ignores params.
        handler.logout(callbackContext);
    }

    public void modifyGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.parseGroup(params, callbackContext);
    }

    public void dismissGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.dismissGroup(params, callbackContext);
    }

    public void quitGroup(final JSONObject params, final CallbackContext callbackContext) {
        handler.quitGroup(params, callbackContext);
    }

    public void inviteMembers(final JSONObject params, final CallbackContext callbackContext) {
        handler.inviteMembers(params, callbackContext);
    }

    public void joinGroup(final JSONObject params, final CallbackContext callbackContext) throws JSONException {
        handler.applyJoinGroup(params, callbackContext);
    }

    public void removeMembers(final JSONObject params, final CallbackContext callbackContext) {
        handler.deleteGroupMember(params, callbackContext);
    }

    public void queryMembers(final JSONObject params, final CallbackContext callbackContext) {
        handler.queryGroupMembers(params, callbackContext);
    }

    public void queryGroupInfo(final JSONObject params, final CallbackContext callbackContext) {
        handler.queryGroupInfo(params, callbackContext);
    }

    public void replyInvite(final JSONObject params, final CallbackContext callbackContext) {
        handler.ackGroupInvite(params, callbackContext);
    }

    public void replyJoin(final JSONObject params, final CallbackContext callbackContext) {
        handler.ackGroupApply(params, callbackContext);
    }

    public void setGroupAdmin(final JSONObject params, final CallbackContext callbackContext) {
        // setGroupAdmin calls setMemberBan and setMemberRole calls addGroupMember, so change the
        // JavaScript side and this mapping together.
        handler.setMemberBan(params, callbackContext);
    }

    public void setMemberRole(final JSONObject params, final CallbackContext callbackContext) {
        handler.addGroupMember(params, callbackContext);
    }

    public void queryGroupList(final JSONObject params, final CallbackContext callbackContext) {
        handler.queryGroups(params, callbackContext);
    }

    public void queryGroupDetail(final JSONObject params, final CallbackContext callbackContext) {
        handler.queryGroupDetail(params, callbackContext);
    }

    public void saveGroupSettings(final JSONObject params, final CallbackContext callbackContext) {
        handler.modifyGroup(params, callbackContext);
    }

    public void queryGroupSettings(final JSONObject params, final CallbackContext callbackContext) {
        handler.loadImages(params, callbackContext);
    }

    public void syncGroups(final JSONObject params, final CallbackContext callbackContext) {
        handler.syncGroups(params,callbackContext);
    }

    public void updateGroupNotice(final JSONObject params, final CallbackContext callbackContext) {
        handler.recallMessage(params, callbackContext);
    }

    public void sendGroupMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendTextMessage(params, callbackContext);
    }

    public void sendLocalVoice(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendLocalVoice(params, callbackContext);
    }

    public void sendVoiceMessage(final JSONObject params, final CallbackContext callbackContext) {
        handler.sendVoiceMessage(params, callbackContext);
    }

    public void setNoticeEnabled(final JSONObject params, final CallbackContext callbackContext) {
        // Stops any voice recording in progress; params is ignored.
        IMChattingHelper.stopVoiceRecording(true, callbackContext);
    }

    public void clearSession(final JSONObject params, final CallbackContext callbackContext) {
        String sessionId = params.optString("sessionId");
        // A missing sessionId key is passed on as an empty string from optString.
        ChatSessionState.setCurrentSessionId(sessionId);
        callbackContext.success();
    }

    public void setNoticeList(final JSONObject params, final CallbackContext callbackContext) {
        JSONArray isNoticeArr = params.optJSONArray("isNoticeArr");
        ChatSessionState.saveGroupNoticeStates(isNoticeArr);
        callbackContext.success();
    }

    public void sendMessageArray(final JSONObject params, final CallbackContext callbackContext) {
        // A missing messageArray gives null here, so the loop then throws a NullPointerException.
        // Entries that are not objects are logged and skipped.
        JSONArray messageArray = params.optJSONArray("messageArray");
        for (int i = 0; i < messageArray.length(); i++) {
            try {
                JSONObject jo = messageArray.getJSONObject(i);
                // The same callback is handed on for every entry, so it may be answered more than
                // once.
                handler.updateMessageStatus(jo, callbackContext);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void markRead(final JSONObject params, final CallbackContext callbackContext) {
        handler.readMessage(params, callbackContext);
    }

    public void clearUnread(final JSONObject params, final CallbackContext callbackContext) {
        CordovaUtils.clearCache(callbackContext);

    }

    public void setBadgeNumber(final JSONObject params, final CallbackContext callbackContext) throws JSONException {

        // A missing badgeNumber is read as 0.
        BadgeUtil.setBadgeCount(KYMH.contextMain, params.optInt("badgeNumber"));
        CordovaUtils.sendKeepCallback(callbackContext);
    }

    public void queryGroupAvatar(final JSONObject params, final CallbackContext callbackContext) {
        handler.scanImageFile(params, callbackContext);
    }
}
