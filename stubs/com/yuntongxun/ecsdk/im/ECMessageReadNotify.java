// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** Told to a message's sender when a receiver reads it. */
public class ECMessageReadNotify extends ECMessageNotify {
    private final String sessionId;

    /** sessionId as the sender sees it: the reader's account, or the group id. */
    public ECMessageReadNotify(String sessionId) {
        super(NotifyType.READ);
        this.sessionId = sessionId;
    }

    public String getSessionId() { return sessionId; }
}
