// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im.group;

public class ECProposerMsg extends ECGroupNoticeMessage {
    public String getProposer() { return member; }
    public String getNickName() { return nickName; }
    public String getDeclared() { return declared; }
}
