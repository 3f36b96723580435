/*
 * Bridges Cordova plugin requests for group operations to the group manager returned by
 * ECDevice.getECGroupManager(). Each request method passes its arguments, mostly unchanged, to the
 * SDK together with a new listener holding the CallbackContext, so this class keeps no per-request
 * state. Those listeners then call back into groupsToJson, membersToJson or groupDetailToJson
 * here, which flatten SDK objects into JSON and hand them to CordovaUtils. The only shared state
 * is the lazily made singleton and a static application Context.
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

public class GroupHelper {

    private GroupHelper() {
    }

    private static GroupHelper instance;

    /**
     * Creates the sole instance on first call; none of the static request or JSON methods below
     * need it.
     */
    public static GroupHelper getInstance() {
        if (instance == null) {
            instance = new GroupHelper();
        }
        return instance;
    }

    /**
     * Application context shared through the static setter and getter; getContext returns null
     * until setContext has been called, and this class never calls setContext itself.
     */
    private static Context appContext;

    public static Context getContext() {
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }


    /**
     * 查询当前用户已加入群组列表
     *
     * @param target 群组接口查询请求的对象实体
     */
    public static void queryOwnGroups(ECGroupManager.Target target, CallbackContext callback) {
        // The reply is delivered to QueryOwnGroupsListener, which passes the list to groupsToJson.
        ECDevice.getECGroupManager().queryOwnGroups(target, new QueryOwnGroupsListener(callback));
    }

    /**
     * Builds one JSON object per group and sends the whole array in a single sendArrayResult call.
     * A group whose fields make JSONObject.put throw is logged and left out while the rest are
     * still sent; an empty list yields an empty array.
     */
    static void groupsToJson(List<ECGroup> groups, CallbackContext callback) {
        JSONArray jsonArray = new JSONArray();
        for (ECGroup group : groups) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("groupName", group.getName());
                jsonObject.put("groupDeclare", group.getDeclare());
                // Scope and permission are sent as enum ordinals, so the numbers follow the
                // declaration order of the SDK enums: the first constant gives 0, the second 1.
                jsonObject.put("groupScope", group.getScope().ordinal());
                jsonObject.put("groupPermission", group.getPermission().ordinal());
                jsonObject.put("groupOwner", group.getOwner());
                jsonObject.put("groupIsDiscuss", group.isDiscuss());
                jsonObject.put("groupIsNotice", group.isNotice());
                jsonObject.put("groupCount", group.getCount());
                jsonObject.put("groupId", group.getGroupId());
                jsonObject.put("groupType", group.getGroupType());
                jsonObject.put("groupCity", group.getCity());
                jsonObject.put("groupDateCreated", group.getDateCreated());
                jsonObject.put("groupDomain", group.getGroupDomain());
                jsonObject.put("groupProvince", group.getProvince());

                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Log.e("IMGroupHelper", "检索群组/讨论组：获取查询结果失败," + e.getMessage());
                e.printStackTrace();
            }
        }
        CordovaUtils.sendArrayResult(jsonArray, callback);
    }

    /**
     * 检索公开群组/讨论组
     *
     * @param group 群组/讨论组的部分信息
     */
    public static void searchPublicGroups(com.yuntongxun.ecsdk.im.ECGroupMatch group, CallbackContext callback) {
        // SearchPublicGroupsListener also reuses groupsToJson, so search results and own-group
        // results share one JSON shape.
        ECDevice.getECGroupManager().searchPublicGroups(group, new SearchPublicGroupsListener(callback));
    }

    /**
     * 创建群组
     *
     * @param group 群组/讨论组的部分信息
     */
    public static void createGroup(com.yuntongxun.ecsdk.im.ECGroup group, CallbackContext callback) {
        // CreateGroupListener answers with the created group as serialized by groupDetailToJson.
        ECDevice.getECGroupManager().createGroup(group, new CreateGroupListener(callback));
    }


    /**
     * 退出群组或解散群组
     *
     * @param groupId 群组ID
     */
    public static void quitGroup(String groupId, CallbackContext callback) {
        ECDevice.getECGroupManager().quitGroup(groupId, new QuitGroupCallback(callback));
    }

    /**
     * 删除群组
     *
     * @param groupId 群组ID
     */
    public static void deleteGroup(String groupId, CallbackContext callback) {
        ECDevice.getECGroupManager().deleteGroup(groupId, new DeleteGroupCallback(callback));
    }

    /**
     * 查询群组成员
     *
     * @param groupId 组ID
     */
    public static void queryGroupMembers(String groupId, CallbackContext callback) {
        ECDevice.getECGroupManager().queryGroupMembers(groupId, new QueryGroupMembersCallback(callback));
    }

    /**
     * Mirrors groupsToJson for members: a member that fails to serialize is logged and skipped,
     * and the array of the rest is sent once. Keys here are name and voipAccount, while
     * ModifyMemberCardListener reports displayName and member for the same values.
     */
    static void membersToJson(List<ECGroupMember> members, CallbackContext callback) {
        JSONArray jsonArray = new JSONArray();
        for (ECGroupMember member : members) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", member.getDisplayName());
                jsonObject.put("sex", member.getSex());
                jsonObject.put("belong", member.getBelong());
                jsonObject.put("memberRole", member.getMemberRole());
                jsonObject.put("remark", member.getRemark());
                jsonObject.put("tel", member.getTel());
                jsonObject.put("voipAccount", member.getVoipAccount());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                Log.e("IMGroupHelper", "处理群组/讨论成员信息格式转换失败," + e.getMessage());
                e.printStackTrace();
            }
        }
        CordovaUtils.sendArrayResult(jsonArray, callback);
    }

    /**
     * 申请加入群组
     *
     * @param groupID 群组ID
     * @param owner   群组创建者
     * @param declare 申请说明，可为空
     */
    public static void joinGroup(String groupID, String owner, String declare, String permission, CallbackContext callback) {
        // The permission is not sent to the SDK; it is passed only to JoinGroupCallback.
        ECDevice.getECGroupManager().joinGroup(groupID, declare, new JoinGroupCallback(permission, callback));
    }

    /**
     * 邀请加入群组
     *
     * @param groupId  群组ID
     * @param message  留言信息  1~200
     * @param members  被邀请加入群组的群成员
     * @param mode     是否需要被邀请人验证邀请信息
     */
    public static void inviteJoinGroup(String groupId, String message, String[] members, ECGroupManager.InvitationMode mode, CallbackContext callback) {
        // The invitation mode goes both to the SDK call and to the InviteJoinGroupCallback
        // constructor.
        ECDevice.getECGroupManager().inviteJoinGroup(groupId, message, members, mode, new InviteJoinGroupCallback(mode, callback));
    }

    /**
     * 删除群组成员
     *
     * @param groupId 群组ID
     * @param member  被删除的群组成员
     */
    public static void deleteGroupMember(String groupId, String member, CallbackContext callback) {
        ECDevice.getECGroupManager().deleteGroupMember(groupId, member, new DeleteGroupMembersCallback(callback));
    }

    /**
     * 获取群组/讨论组详情
     *
     * @param groupId 群组ID
     */
    public static void getGroupDetail(String groupId, CallbackContext callback) {
        ECDevice.getECGroupManager().getGroupDetail(groupId, new GetGroupDetailListener(callback));
    }

    public static void forbidMemberSpeak(String groupId, String voipAccount, boolean isForbid, CallbackContext callback) {
        // Maps the boolean onto the SDK's two speak states: true gives PROHIBIT_SPEAK, false gives
        // ENABLE_SPEAK.
        ECDevice.getECGroupManager().forbidMemberSpeakStatus(groupId, voipAccount, isForbid ? ECGroupManager.ESpeakStatus.PROHIBIT_SPEAK : ECGroupManager.ESpeakStatus.ENABLE_SPEAK, new ForbidMemberSpeakListener(callback));
    }


    /**
     * 回复群申请
     *
     * @param groupId  群组ID
     * @param ackType  是否通过该申请
     * @param proposer 申请人账号
     */
    public static void ackJoinGroupRequest(String groupId, String proposer, ECAckType ackType, CallbackContext callback) {
        // Here the proposer comes before the ack type in the SDK call; the invitation reply below
        // takes them in the other order.
        ECDevice.getECGroupManager().ackJoinGroupRequest(groupId, proposer, ackType, new AckJoinGroupListener(callback));
    }

    /**
     * 回复群邀请
     *
     * @param groupId 群组ID
     * @param ackType 是否通过该邀请
     * @param inviter 邀请人账号
     */
    public static void ackInviteJoinGroupRequest(String groupId, String inviter, ECAckType ackType, CallbackContext callback) {
        // The SDK takes the ack type before the inviter. The inviter is also given to the listener,
        // which reports it as "member".
        ECDevice.getECGroupManager().ackInviteJoinGroupRequest(groupId, ackType, inviter, new AckInviteJoinGroupListener(inviter, callback));
    }


    /**
     * 修改群组信息
     *
     * @param group 群组配置信息
     */
    public static void modifyGroup(com.yuntongxun.ecsdk.im.ECGroup group, CallbackContext callback) {
        // The listener serializes the group object the SDK returns, not the argument passed in
        // here.
        ECDevice.getECGroupManager().modifyGroup(group, new ModifyGroupListener(callback));
    }

    /**
     * Shared serializer for single-group results from create, detail and modify. Unlike
     * groupsToJson it checks callback for null and, if null, builds the JSON without sending it; a
     * JSONException drops the whole result after logging, so nothing is sent.
     */
    public static void groupDetailToJson(com.yuntongxun.ecsdk.im.ECGroup group, CallbackContext callback) {
        JSONObject groupObject = new JSONObject();

        try {
            // 映射 ECGroup 结构
              groupObject.put("groupDeclare",group.getDeclare());
              // The scope key here is groupSope while groupsToJson writes groupScope, so
              // JavaScript must read the key that matches the method that produced the object.
              groupObject.put("groupSope",group.getScope().ordinal());
              groupObject.put("groupPermission",group.getPermission().ordinal());
              groupObject.put("groupOwner",group.getOwner());
              groupObject.put("groupIsDiscuss",group.isDiscuss());
              groupObject.put("groupIsNotice",group.isNotice());
              groupObject.put("groupCount",group.getCount());
              groupObject.put("groupId",group.getGroupId());
              groupObject.put("groupType",group.getGroupType());
              groupObject.put("groupCity",group.getCity());
              groupObject.put("groupDateCreated",group.getDateCreated());
              groupObject.put("groupDomain",group.getGroupDomain());
              groupObject.put("groupName",group.getName());
              groupObject.put("groupProvince",group.getProvince());
            if (callback != null) {
                CordovaUtils.sendObjectResult(groupObject, callback);
            }

        } catch (JSONException e) {
            Log.e("IMGroupHelper", "处理群组/讨论组信息失败 , e=" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 修改成员备注信息
     *
     * @param member 成员信息
     */
    public static void modifyMemberCard(com.yuntongxun.ecsdk.im.ECGroupMember member, CallbackContext callback) {
        // ModifyMemberCardListener reports the member the SDK returns after the change.
        ECDevice.getECGroupManager().modifyMemberCard(member, new ModifyMemberCardListener(callback));
    }


}
