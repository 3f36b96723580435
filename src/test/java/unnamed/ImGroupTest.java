/*
 * Exercises group handling in the IMManager plugin: creating, listing, searching and editing
 * groups, joining by request or by invitation, member management, quitting and disbanding. Helpers
 * wrap the calls the tests repeat, and members flattens a member list into space-separated account
 * ids, so one string checks both membership and order. Members take turns through relogin, and
 * each one sees the effects of the others' calls, such as new names, notices and membership
 * changes.
 */
package unnamed;

import android.app.Notification;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** jlyy groups through IMManager; the members act in turn through the app (log out, log in). */
@RunWith(RobolectricTestRunner.class)
public class ImGroupTest extends ImHarness {
    /**
     * Builds a createGroup request with NORMAL scope, groupOwner set to a, and the given name,
     * permission and discussion flag.
     */
    Cb create(String name, String permission, boolean discuss) throws Exception {
        return call("createGroup", "{groupName:'" + name + "',groupDeclare:'about',groupScope:'NORMAL',groupPermission:'"
                + permission + "',groupOwner:'" + a + "',isDiscuss:" + discuss + "}");
    }

    String members(String gid) throws Exception {
        JSONArray list = call("queryGroupMembers", "{groupId:'" + gid + "'}").array();
        StringBuilder s = new StringBuilder();
        // Account ids are kept in the order the plugin returns them and joined by single spaces.
        for (int i = 0; i < list.length(); i++) s.append(list.getJSONObject(i).getString("voipAccount")).append(' ');
        return s.toString().trim();
    }

    String groupNotice() {
        // Only the first notification is read, so callers clear older ones first when more than
        // one could be posted.
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        return n.extras.getString("android.text");
    }

    @Test
    public void createListSearchDetailAndModify() throws Exception {
        login(a);
        JSONObject group = create("Team" + a, "AUTO_JOIN", false).json();
        String gid = group.getString("groupId");
        // NORMAL scope comes back as 2 under groupSope.
        assertEquals(2, group.getInt("groupSope"));
        assertEquals(a, group.getString("groupOwner"));
        assertTrue(create("Chat" + a, "NONE", true).json().getBoolean("groupIsDiscuss"));
        assertEquals(2, call("queryPersonalGroupList", "{}").array().length());
        // groupTarget discuss narrows the list to discussion groups, while no target lists both.
        assertEquals("Chat" + a, call("queryPersonalGroupList", "{groupTarget:'discuss'}").array().getJSONObject(0).getString("groupName"));
        JSONArray found = call("searchGroup", "{keyWords:'Team" + a + "',isSearchById:false}").array();
        assertEquals(1, found.length());
        assertEquals(gid, found.getJSONObject(0).getString("groupId"));
        // Searching by id finds the same group.
        assertEquals(1, call("searchGroup", "{keyWords:'" + gid + "',isSearchById:true}").array().length());
        // With isConfirm false the invitee is added at once, which is why the group detail later
        // counts two members.
        assertTrue(call("inviteJoinGroup", "{groupId:'" + gid + "',groupName:'Team',inviterName:'Ann',members:'" + b + "',isConfirm:false}").ok());

        JSONObject renamed = call("modifyGroupInfo", "{groupId:'" + gid + "',groupName:'Renamed',groupDeclare:'new',groupScope:'VIP',"
                + "groupPermission:'NEED_AUTH',isDiscuss:false}").json();
        assertEquals("Renamed", renamed.getString("groupName"));
        assertEquals("Renamed", call("getGroupDetail", "{groupId:'" + gid + "'}").json().getString("groupName"));
        // Another member sees the owner's edits.
        relogin(b);
        JSONObject seen = call("getGroupDetail", "{groupId:'" + gid + "'}").json();
        assertEquals("Renamed", seen.getString("groupName"));
        assertEquals("new", seen.getString("groupDeclare"));
        assertEquals(2, seen.getInt("groupCount"));
        assertEquals("Renamed", call("queryPersonalGroupList", "{groupTarget:'group'}").array().getJSONObject(0).getString("groupName"));
        // without the discussion flag it is a plain group, named as asked
        JSONObject plain = call("createGroup", "{groupName:'Plain',groupScope:'NORMAL',groupPermission:'AUTO_JOIN',groupOwner:'" + b + "'}").json();
        assertEquals("Plain", plain.getString("groupName"));
        assertFalse(plain.getBoolean("groupIsDiscuss"));
    }

    @Test
    public void joinByRequestAndByConfirmedInvitation() throws Exception {
        login(a);
        String gid = create("Club" + a, "NEED_AUTH", false).json().getString("groupId");
        relogin(b);
        // Under NEED_AUTH an application leaves the membership unchanged until the owner answers.
        assertTrue(call("applyJoinGroup", "{groupId:'" + gid + "',userName:'Bob',member:'" + b + "'}").ok());
        assertEquals(a, members(gid));
        relogin(a);
        // The owner's next login shows a fixed group-notice text and a receiveNoticeMessage
        // carrying the group and the applicant.
        assertEquals("收到新的群组通知消息", groupNotice());
        JSONObject asked = new JSONObject(event("receiveNoticeMessage"));
        assertEquals(gid, asked.getString("groupId"));
        // askType 2 accepts, and the applicant is listed after the owner.
        JSONObject ack = call("dealAskJoinGroupRequest", "{groupId:'" + asked.getString("groupId") + "',proposer:'"
                + asked.getString("member") + "',askType:2}").json();
        assertEquals(b, ack.getString("member"));
        assertEquals(a + " " + b, members(gid));
        // a second answer has no pending request
        assertEquals("404", call("dealAskJoinGroupRequest", "{groupId:'" + gid + "',proposer:'" + b + "',askType:2}").last());

        assertTrue(call("inviteJoinGroup", "{groupId:'" + gid + "',groupName:'Club',inviterName:'Ann',members:'" + c + "',isConfirm:true}").ok());
        // With isConfirm true the invitee is not added until it accepts.
        assertEquals(a + " " + b, members(gid));
        relogin(c);
        assertEquals("收到新的群组通知消息", groupNotice());
        // The invitee accepts with askType 2, naming the inviter.
        JSONObject accepted = call("dealInviteJoinGroupRequest", "{groupId:'" + gid + "',inviter:'" + a + "',askType:2}").json();
        assertEquals(gid, accepted.getString("groupId"));
        assertEquals(a + " " + b + " " + c, members(gid));
    }

    @Test
    public void membersMuteCardRemoveQuitAndDisband() throws Exception {
        login(a);
        String gid = create("Crew" + a, "AUTO_JOIN", false).json().getString("groupId");
        call("inviteJoinGroup", "{groupId:'" + gid + "',groupName:'Crew',inviterName:'Ann',members:'" + b + "," + c + "," + d + "',isConfirm:false}");
        JSONArray list = call("queryGroupMembers", "{groupId:'" + gid + "'}").array();
        // The owner plus three invitees; the owner has role 1 and an invited member role 3.
        assertEquals(4, list.length());
        assertEquals(1, list.getJSONObject(0).getInt("memberRole"));
        assertEquals(3, list.getJSONObject(1).getInt("memberRole"));
        assertTrue(call("forbidGroupMemberSpeak", "{groupId:'" + gid + "',member:'" + b + "',isBan:true}").ok());
        JSONObject card = call("modifyGroupMember", "{groupId:'" + gid + "',member:'" + c + "',displayName:'Cee',sex:2,remark:'r',tel:'123'}").json();
        assertEquals("Cee", card.getString("displayName"));
        // The display name set on the card appears as name in the member list, third entry here.
        assertEquals("Cee", call("queryGroupMembers", "{groupId:'" + gid + "'}").array().getJSONObject(2).getString("name"));
        assertTrue(call("deleteGroupMember", "{groupId:'" + gid + "',member:'" + d + "'}").ok());
        assertEquals(a + " " + b + " " + c, members(gid));

        relogin(b);
        String muted = "{sessionId:'" + gid + "',text:'hi',userName:'Bob',userData:'" + UD + "'}";
        // A text sent to the group by the banned member answers 403.
        assertEquals(403, call("sendTxtMessage", muted).json().getInt("errorCode"));
        assertTrue(call("quitGroup", "{groupId:'" + gid + "'}").ok());
        assertEquals(a + " " + c, members(gid));
        relogin(a);
        assertTrue(call("disbandGroup", "{groupId:'" + gid + "'}").ok());
        // Cleared so groupNotice reads the disband notice when c logs in.
        notifications().cancelAll();
        relogin(c);
        assertEquals("收到新的群组通知消息", groupNotice());
        // After disbanding, the group list is empty and the detail answers 404.
        assertEquals(0, call("queryPersonalGroupList", "{}").array().length());
        assertEquals("404", call("getGroupDetail", "{groupId:'" + gid + "'}").last());
    }
}
