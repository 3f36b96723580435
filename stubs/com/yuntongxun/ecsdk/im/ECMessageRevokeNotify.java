// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** Told to the receivers of a message its sender revoked. */
public class ECMessageRevokeNotify extends ECMessageNotify {
    private final String revoker, sessionId, msgId;

    /** sessionId as the receiver sees it: the revoker's account, or the group id. */
    public ECMessageRevokeNotify(String revoker, String sessionId, String msgId) {
        super(NotifyType.REVOKE);
        this.revoker = revoker;
        this.sessionId = sessionId;
        this.msgId = msgId;
    }

    public String getRevoker() { return revoker; }

    public String getSessionId() { return sessionId; }

    public String getMsgId() { return msgId; }
}
