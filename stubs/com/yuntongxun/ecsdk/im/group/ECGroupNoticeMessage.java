// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im.group;

/**
 * A change in a group, told to the members concerned. member = the account the change is about, nickName = its
 * nickname (for DISMISS: the admin's), admin = the owner/inviter who acted, declared = the request text (role text
 * for CHANGE_MEMBER_ROLE, changed fields as JSON for MODIFY_GROUP), confirm = 1 done / 2 needs an answer or refused.
 */
public class ECGroupNoticeMessage {
    /** Ordinal goes to GroupNoticeInfo status/type. */
    public enum ECGroupMessageType {
        JOIN, PROPOSE, INVITE, REPLY_JOIN, REMOVE_MEMBER, DISMISS, QUIT, REPLY_INVITE, CHANGE_ADMIN, CHANGE_MEMBER_ROLE,
        MODIFY_GROUP
    }

    private ECGroupMessageType type;
    private String msgId, groupId, groupName, sender;
    private boolean discuss;
    private long dateCreated;
    protected String member, nickName, admin, declared;
    protected int confirm;

    /** Used by the stand-in server: builds the subclass that matches the type. */
    public static ECGroupNoticeMessage create(ECGroupMessageType type, String msgId, String groupId, String groupName,
            boolean discuss, String sender, String member, String nickName, String admin, String declared, int confirm) {
        ECGroupNoticeMessage n;
        switch (type) {
            case JOIN: n = new ECJoinGroupMsg(); break;
            case PROPOSE: n = new ECProposerMsg(); break;
            case INVITE: n = new ECInviterMsg(); break;
            case REPLY_JOIN: n = new ECReplyJoinGroupMsg(); break;
            case REMOVE_MEMBER: n = new ECRemoveMemberMsg(); break;
            case DISMISS: n = new ECDismissGroupMsg(); break;
            case QUIT: n = new ECQuitGroupMsg(); break;
            case REPLY_INVITE: n = new ECReplyInviteGroupMsg(); break;
            case CHANGE_ADMIN: n = new ECChangeAdminMsg(); break;
            case CHANGE_MEMBER_ROLE: n = new ECChangeMemberRoleMsg(); break;
            default: n = new ECModifyGroupMsg(); break;
        }
        n.type = type;
        n.msgId = msgId;
        n.groupId = groupId;
        n.groupName = groupName;
        n.discuss = discuss;
        n.sender = sender;
        n.member = member;
        n.nickName = nickName;
        n.admin = admin;
        n.declared = declared;
        n.confirm = confirm;
        n.dateCreated = System.currentTimeMillis();
        return n;
    }

    public ECGroupMessageType getType() { return type; }

    public String getMsgId() { return msgId; }

    public String getGroupId() { return groupId; }

    public String getGroupName() { return groupName; }

    public void setGroupName(String groupName) { this.groupName = groupName; }

    /** Account whose action caused the notice. */
    public String getSender() { return sender; }

    public boolean isDiscuss() { return discuss; }

    public long getDateCreated() { return dateCreated; }
}
