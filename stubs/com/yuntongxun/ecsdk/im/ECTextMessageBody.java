// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECTextMessageBody extends ECMessageBody {
    public ECTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public void setAtMembers(String[] members) { atMembers = members; }

    /** Sender's copy: the text mentions someone; receiver's copy: it mentions the receiver. */
    public boolean isAt() { return at; }
}
