// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk;

public class PersonInfo {
    String nickName;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
