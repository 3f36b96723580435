/*
 * Exposes the SDK's group-management calls as static methods for the Cordova side and turns their
 * group results into JSON. Each request method hands ECDevice.getECGroupManager() the arguments
 * plus a listener object that keeps the CallbackContext, so the reply reaches JS later from that
 * listener, not from the method itself. groupListToJson, memberListToJson and sendGroupInfo are
 * the shared serializers the listeners call back into. A static Context and a lazily built
 * singleton are kept alongside, though every operation here is static.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.im.ECAckType;
import com.yuntongxun.ecsdk.im.ECGroup;
import com.yuntongxun.ecsdk.im.ECGroupMatch;
import com.yuntongxun.ecsdk.im.ECGroupMember;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JlyyGroupHelper {
    /**
     * Static, so whatever Context is set last is shared by all callers until replaced.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    private static JlyyGroupHelper instance;

    private JlyyGroupHelper() {

    }

    /**
     * Lazily creates the single instance on the first call; later calls return that same object.
     */
    public static JlyyGroupHelper getInstance() {
        if (instance == null) {
            instance = new JlyyGroupHelper();
        }
        return instance;
    }

    /**
     * Returns at once; the result goes to JS through OwnGroupsQueryListener, which serializes it
     * with groupListToJson on code 200.
     */
    public static void queryOwnGroups(ECGroupManager.Target target, CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().queryOwnGroups(target, new OwnGroupsQueryListener(callbackcontext));
    }

    public static void createGroup(ECGroup ecgroup, CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().createGroup(ecgroup, new GroupCreateListener(callbackcontext));
    }

    /**
     * The match object's criteria go straight to the SDK; the search results come back through
     * PublicGroupSearchListener.
     */
    public static void searchPublicGroups(ECGroupMatch ecgroupmatch, CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().searchPublicGroups(ecgroupmatch, new PublicGroupSearchListener(callbackcontext));
    }

    /**
     * Each group becomes one JSON object, and the array is sent in a single call; an empty list
     * sends an empty array.
     */
    static void groupListToJson(List<ECGroup> list, CallbackContext callbackcontext) {
        JSONArray jsonarray = new JSONArray();

        JSONObject jsonobject;
        for (ECGroup ecgroup : list) {
            jsonobject = new JSONObject();

            // A JSONException drops only this group, which is logged, while the rest are still
            // added and sent.
            try {
                jsonobject.put("groupName", ecgroup.getName());
                jsonobject.put("groupDeclare", ecgroup.getDeclare());
                // Scope and permission are sent as enum ordinals, so their numbers follow the SDK
                // enums' declaration order.
                jsonobject.put("groupScope", ecgroup.getScope().ordinal());
                jsonobject.put("groupPermission", ecgroup.getPermission().ordinal());
                jsonobject.put("groupOwner", ecgroup.getOwner());
                jsonobject.put("groupIsDiscuss", ecgroup.isDiscuss());
                jsonobject.put("groupIsNotice", ecgroup.isNotice());
                jsonobject.put("groupCount", ecgroup.getCount());
                jsonobject.put("groupId", ecgroup.getGroupId());
                jsonobject.put("groupType", ecgroup.getGroupType());
                jsonobject.put("groupCity", ecgroup.getCity());
                jsonobject.put("groupDateCreated", ecgroup.getDateCreated());
                jsonobject.put("groupDomain", ecgroup.getGroupDomain());
                jsonobject.put("groupProvince", ecgroup.getProvince());
                jsonarray.put(jsonobject);
            } catch (JSONException jsonexception) {
                Log.e("IMGroupHelper", "检索群组/讨论组：获取查询结果失败," + jsonexception.getMessage());
                jsonexception.printStackTrace();
            }
        }

        CordovaUtil.sendJsonArrayDataToJS(jsonarray, callbackcontext);
    }

    /**
     * Like the other request methods here, this only starts the SDK call; its listener answers the
     * callback.
     */
    public static void quitGroup(String groupId, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().quitGroup(groupId, new GroupQuitListener(callbackcontext));
    }

    public static void deleteGroup(String groupId, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().deleteGroup(groupId, new GroupDeleteListener(callbackcontext));
    }

    public static void queryGroupMembers(String groupId, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().queryGroupMembers(groupId, new GroupMembersQueryListener(callbackcontext));
    }

    /**
     * Same shape as groupListToJson: one object per member, with failures skipped and logged, then
     * a single send of the array, which is empty if the list is.
     */
    static void memberListToJson(List<ECGroupMember> list, CallbackContext callbackcontext) {
        JSONArray jsonarray = new JSONArray();

        JSONObject jsonobject;

        for (ECGroupMember ecgroupmember : list) {
            jsonobject = new JSONObject();

            try {
                jsonobject.put("name", ecgroupmember.getDisplayName());
                jsonobject.put("sex", ecgroupmember.getSex());
                jsonobject.put("belong", ecgroupmember.getBelong());
                jsonobject.put("memberRole", ecgroupmember.getMemberRole());
                jsonobject.put("remark", ecgroupmember.getRemark());
                jsonobject.put("tel", ecgroupmember.getTel());
                jsonobject.put("voipAccount", ecgroupmember.getVoipAccount());
                jsonarray.put(jsonobject);
            } catch (JSONException jsonexception) {
                Log.e("IMGroupHelper", "处理群组/讨论成员信息格式转换失败," + jsonexception.getMessage());
                jsonexception.printStackTrace();
            }
        }

        CordovaUtil.sendJsonArrayDataToJS(jsonarray, callbackcontext);
    }

    /**
     * Only groupId and declare are passed to the SDK; owner is unused, and permission goes to the
     * listener.
     */
    public static void joinGroup(String groupId, String owner, String declare, String permission, CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().joinGroup(groupId, declare,
                new GroupJoinListener(permission, callbackcontext));
    }

    /**
     * The invitation mode goes both to the SDK and to the listener, so the listener receives the
     * mode too.
     */
    public static void inviteJoinGroup(String groupId, String message, String[] members, com.yuntongxun.ecsdk.ECGroupManager.InvitationMode invitationmode, CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().inviteJoinGroup(groupId, message, members, invitationmode, new GroupInviteListener(invitationmode, callbackcontext));
    }

    public static void deleteGroupMember(String groupId, String member, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().deleteGroupMember(groupId, member, new GroupMemberDeleteListener(callbackcontext));
    }

    /**
     * The reply goes through GroupDetailListener: on code 200 into sendGroupInfo, otherwise back
     * as a bare result code.
     */
    public static void getGroupDetail(String groupId, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().getGroupDetail(groupId, new GroupDetailListener(callbackcontext));
    }

    /**
     * forbid true maps to PROHIBIT_SPEAK and false to ENABLE_SPEAK before the SDK call.
     */
    public static void forbidMemberSpeak(String groupId, String member, boolean forbid, final CallbackContext callbackcontext) {
        ECGroupManager.ESpeakStatus speakStatus;

        if (forbid) {
            speakStatus = ECGroupManager.ESpeakStatus.PROHIBIT_SPEAK;
        } else {
            speakStatus = ECGroupManager.ESpeakStatus.ENABLE_SPEAK;
        }

        ECDevice.getECGroupManager().forbidMemberSpeakStatus(groupId, member, speakStatus, new GroupForbidSpeakListener(callbackcontext));
    }

    /**
     * Passes groupId, proposer and then the ack type, the order this SDK call takes.
     */
    public static void ackJoinGroupRequest(String groupId, String proposer, ECAckType ecacktype, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().ackJoinGroupRequest(groupId, proposer, ecacktype, new GroupJoinAckListener(callbackcontext));
    }

    public static void ackInviteJoinGroupRequest(String groupId, String inviter, ECAckType ecacktype, final CallbackContext callbackcontext) {
        // The SDK takes the ack type before the inviter here, unlike ackJoinGroupRequest; the
        // listener also receives the inviter.
        ECDevice.getECGroupManager().ackInviteJoinGroupRequest(groupId, ecacktype, inviter, new GroupInviteAckListener(inviter, callbackcontext));
    }

    /**
     * The whole ECGroup, with its edited fields, is sent; GroupModifyListener answers the
     * callback.
     */
    public static void modifyGroup(ECGroup ecgroup, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().modifyGroup(ecgroup, new GroupModifyListener(callbackcontext));
    }

    /**
     * Serializes one group to a JSON object and sends it; unlike groupListToJson it is public and
     * is also used by GroupDetailListener.
     */
    public static void sendGroupInfo(ECGroup ecgroup, final CallbackContext callbackcontext) {
        JSONObject jsonobject = new JSONObject();

        // Every put and the send sit in one try, so a JSONException anywhere sends nothing to JS,
        // only a log entry.
        try {
            jsonobject.put("groupDeclare", ecgroup.getDeclare());
            jsonobject.put("groupSope", ecgroup.getScope().ordinal());
            jsonobject.put("groupPermission", ecgroup.getPermission().ordinal());
            jsonobject.put("groupOwner", ecgroup.getOwner());
            jsonobject.put("groupIsDiscuss", ecgroup.isDiscuss());
            jsonobject.put("groupIsNotice", ecgroup.isNotice());
            jsonobject.put("groupCount", ecgroup.getCount());
            jsonobject.put("groupId", ecgroup.getGroupId());
            jsonobject.put("groupType", ecgroup.getGroupType());
            jsonobject.put("groupCity", ecgroup.getCity());
            jsonobject.put("groupDateCreated", ecgroup.getDateCreated());
            jsonobject.put("groupDomain", ecgroup.getGroupDomain());
            jsonobject.put("groupName", ecgroup.getName());
            jsonobject.put("groupProvince", ecgroup.getProvince());

            // With a null callback the object is built but not sent anywhere.
            if (null != callbackcontext) {
                CordovaUtil.sendJsonObjDataToJS(jsonobject, callbackcontext);
            }
        } catch (JSONException jsonexception) {
            Log.e("IMGroupHelper", "处理群组/讨论组信息失败 , e=" + jsonexception.getMessage());
            jsonexception.printStackTrace();
        }
    }

    /**
     * Sends the edited member card to the SDK; MemberCardModifyListener answers the callback.
     */
    public static void modifyMemberCard(ECGroupMember ecgroupmember, final CallbackContext callbackcontext) {
        ECDevice.getECGroupManager().modifyMemberCard(ecgroupmember, new MemberCardModifyListener(callbackcontext));
    }

}
