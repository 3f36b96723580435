// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** Notice about an earlier message, sent to the other party of that message. */
public abstract class ECMessageNotify {
    /** Ordinal goes to JS as receiveNoticeMessage.msgType. */
    public enum NotifyType { READ, REVOKE }

    private final NotifyType type;
    private final String dateCreated = String.valueOf(System.currentTimeMillis());

    protected ECMessageNotify(NotifyType type) {
        this.type = type;
    }

    public NotifyType getNotifyType() { return type; }

    /** Creation time, milliseconds since the epoch as text. */
    public String getDateCreated() { return dateCreated; }
}
