/*
 * handleNotice drives the whole flow. It creates a GroupNoticeInfo, lets at most one private
 * filler copy the type-specific fields into it, round-trips it through Gson into a JSONObject, and
 * then shows a notification built from that same info. Each filler casts the notice to the SDK
 * subclass that matches its type. Several fillers write fallback values back onto the SDK message
 * before copying, so the caller's message object is changed too. No state is kept between calls.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.group.ECChangeAdminMsg;
import com.yuntongxun.ecsdk.im.group.ECChangeMemberRoleMsg;
import com.yuntongxun.ecsdk.im.group.ECDismissGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;
import com.yuntongxun.ecsdk.im.group.ECJoinGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECModifyGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECProposerMsg;
import com.yuntongxun.ecsdk.im.group.ECQuitGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECRemoveMemberMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyInviteGroupMsg;
import com.yuntongxun.ecsdk.im.group.ECReplyJoinGroupMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns incoming SDK group notices into a GroupNoticeInfo, raises a local notification for each
 * one and returns the notice as JSON for the page.
 */
public class GroupNoticeHandler {
    /**
     * TYPE_ONE is the level handed to the propose, invite and modify fillers; of these only
     * fillModifyFields reads it, storing 1 as the notice's confirm value.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    /**
     * The notification is raised even when JSON conversion fails, in which case an empty object is
     * returned. For CHANGE_ADMIN, and for any type not listed, no filler writes into the info. The
     * result then holds only id and status plus primitive defaults such as type 0 and discuss
     * false, because Gson omits null fields by default.
     */
    public static JSONObject handleNotice(ECGroupNoticeMessage message){
        // status is the ordinal of the SDK message type. Fillers that run set type to the same
        // ordinal, so the two agree unless no filler writes type, which leaves it 0.
        GroupNoticeInfo groupNotice = new GroupNoticeInfo(message.getType().ordinal());
        ECGroupNoticeMessage.ECGroupMessageType type = message.getType();
        if (ECGroupNoticeMessage.ECGroupMessageType.JOIN == type){
            fillJoinFields(message,groupNotice);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.PROPOSE == type){
            fillProposeFields(message,groupNotice,TYPE_ONE);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.INVITE == type){
            fillInviteFields(message,groupNotice,TYPE_ONE);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.REPLY_JOIN == type){
            fillReplyJoinFields(message,groupNotice,false);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.REMOVE_MEMBER == type){
            fillRemoveMemberFields(message,groupNotice);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.DISMISS == type){
            fillDismissFields(message,groupNotice);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.QUIT == type){
            fillQuitFields(message,groupNotice);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.REPLY_INVITE == type){
            fillReplyInviteFields(message,groupNotice);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.CHANGE_ADMIN == type){
            fillChangeAdminFields(message);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.CHANGE_MEMBER_ROLE == type){
            fillChangeRoleFields(message,groupNotice);
        } else if (ECGroupNoticeMessage.ECGroupMessageType.MODIFY_GROUP == type){
            fillModifyFields(message,groupNotice,TYPE_ONE);
        }
        // Gson emits the private fields under their own names (id, status, sender and so on);
        // parsing that string yields the org.json object this method returns.
        Gson gson = new Gson();
        String s = gson.toJson(groupNotice);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The notification is a fixed text message whose session id and sender are the notice's
        // sender. When no filler set the sender, the sender, nickname and msgId passed here are
        // null.
        ECMessage ecMessage = ECMessage.createECMessage(ECMessage.Type.TXT);
        ECTextMessageBody cmb = new ECTextMessageBody("收到新的群组通知消息");
        ecMessage.setSessionId(groupNotice.getSender());
        ecMessage.setFrom(groupNotice.getSender());
        ecMessage.setNickName(groupNotice.getNickName());
        ecMessage.setMsgId(groupNotice.getMsgId());
        ecMessage.setBody(cmb);
        IMChattingHelper.showNotification(ecMessage);
        return jsonObject;
    }

    /**
     * Copies the joining member, nickname and declared text along with the common group fields.
     * The cast assumes a JOIN notice arrives as an ECJoinGroupMsg and throws ClassCastException
     * otherwise.
     */
    private static void fillJoinFields(ECGroupNoticeMessage message,GroupNoticeInfo groupNotice) {
        ECJoinGroupMsg msg = (ECJoinGroupMsg) message;
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setMember(msg.getMember());
        groupNotice.setDeclared(msg.getDeclared());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
    }

    /**
     * The proposer is stored as member, so for PROPOSE notices the member key holds the proposer
     * rather than a separate field.
     */
    private static void fillProposeFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice, int level) {
        ECProposerMsg msg = (ECProposerMsg) base;
        groupNotice.setMember(msg.getProposer());
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setDeclared(msg.getDeclared());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
    }

    /**
     * Besides the common fields, invite notices carry both admin and member plus the SDK's confirm
     * value.
     */
    private static void fillInviteFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice, int level) {
        ECInviterMsg msg = (ECInviterMsg) base;
        groupNotice.setAdmin(msg.getAdmin());
        groupNotice.setMember(msg.getMember());
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setConfirm(msg.getConfirm());
        groupNotice.setDeclared(msg.getDeclared());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
    }

    private static void fillReplyJoinFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice, boolean b) {
        ECReplyJoinGroupMsg msg = (ECReplyJoinGroupMsg) base;
        // The fallback is written onto the SDK message itself, so the caller's object changes as
        // well. For example, nickname "" and member "u1" give nickname "u1" in both the message
        // and the JSON.
        if (TextUtils.isEmpty(msg.getNickName())) {
            msg.setNickName(msg.getMember());
        }
        groupNotice.setMember(msg.getMember());
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setConfirm(msg.getConfirm());
        groupNotice.setAdmin(msg.getAdmin());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
    }

    private static void fillRemoveMemberFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice) {
        ECRemoveMemberMsg msg = (ECRemoveMemberMsg) base;
        if (TextUtils.isEmpty(msg.getNickName())) {
            msg.setNickName(msg.getMember());
        }
        // An empty or null group name falls back to the group id, again by changing the SDK
        // message. For example, name null and id "g1" yield groupName "g1".
        if (TextUtils.isEmpty(base.getGroupName())) {
            base.setGroupName(base.getGroupId());
        }
        groupNotice.setMember(msg.getMember());
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
    }

    /**
     * DISMISS notices record admin but never set member or nickName, so those keys are absent from
     * the JSON.
     */
    private static void fillDismissFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice) {
        ECDismissGroupMsg msg = (ECDismissGroupMsg) base;
        msg.setAdmin(msg.getAdmin());
        msg.setNickname(msg.getNickname());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
        groupNotice.setAdmin(msg.getAdmin());
    }

    private static void fillQuitFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice) {
        ECQuitGroupMsg msg = (ECQuitGroupMsg) base;
        // Same nickname fallback as the reply and remove notices, mutating the SDK message before
        // the copy below.
        if (TextUtils.isEmpty(msg.getNickName())) {
            msg.setNickName(msg.getMember());
        }
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setMember(msg.getMember());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
    }

    /**
     * REPLY_INVITE notices carry the SDK confirm value and admin in addition to the member and the
     * common fields.
     */
    private static void fillReplyInviteFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice) {
        ECReplyInviteGroupMsg msg = (ECReplyInviteGroupMsg) base;
        if (TextUtils.isEmpty(msg.getNickName())) {
            msg.setNickName(msg.getMember());
        }
        groupNotice.setMember(msg.getMember());
        groupNotice.setNickName(msg.getNickName());
        groupNotice.setConfirm(msg.getConfirm());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setSender(msg.getSender());
        groupNotice.setMsgId(msg.getMsgId());
        groupNotice.setAdmin(msg.getAdmin());
    }

    /**
     * Only patches the SDK message's empty nickname with the member id. No GroupNoticeInfo is
     * passed in, so nothing from a CHANGE_ADMIN notice reaches the JSON or the notification.
     */
    private static void fillChangeAdminFields(ECGroupNoticeMessage base) {
        ECChangeAdminMsg msg = (ECChangeAdminMsg) base;
        if (TextUtils.isEmpty(msg.getNickName())) {
            msg.setNickName(msg.getMember());
        }

    }

    /**
     * The role-change text is stored in declared, reusing that key. The common fields are read
     * through base, which is the same object as msg.
     */
    private static void fillChangeRoleFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice) {
        ECChangeMemberRoleMsg msg = (ECChangeMemberRoleMsg) base;
        groupNotice.setDeclared(msg.getRoleMsg());
        groupNotice.setDiscuss(base.isDiscuss());
        groupNotice.setType(base.getType().ordinal());
        groupNotice.setGroupId(base.getGroupId());
        groupNotice.setGroupName(base.getGroupName());
        groupNotice.setDateCreated(base.getDateCreated());
        groupNotice.setSender(base.getSender());
        groupNotice.setMsgId(base.getMsgId());
    }

    /**
     * Here declared holds the modification document, and confirm is the caller's level rather than
     * an SDK value. Since handleNotice passes TYPE_ONE, confirm is 1 for every MODIFY_GROUP
     * notice.
     */
    private static void fillModifyFields(ECGroupNoticeMessage base, GroupNoticeInfo groupNotice, int level) {
        ECModifyGroupMsg msg = (ECModifyGroupMsg) base;
        groupNotice.setMember(msg.getMember());
        groupNotice.setDeclared(msg.getModifyDoc());
        groupNotice.setSender(msg.getSender());
        groupNotice.setConfirm(level);
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDiscuss(msg.isDiscuss());
        groupNotice.setType(msg.getType().ordinal());
        groupNotice.setGroupId(msg.getGroupId());
        groupNotice.setGroupName(msg.getGroupName());
        groupNotice.setDateCreated(msg.getDateCreated());
        groupNotice.setMsgId(msg.getMsgId());
    }
}
