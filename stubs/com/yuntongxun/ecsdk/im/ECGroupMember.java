// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** A member card: belong = group id, voipAccount = member account, memberRole 1 owner, 2 admin, 3 member. */
public class ECGroupMember {
    private String belong, voipAccount, displayName, remark, tel;
    private int sex, memberRole;

    public String getBelong() { return belong; }

    public void setBelong(String belong) { this.belong = belong; }

    public String getVoipAccount() { return voipAccount; }

    public void setVoipAccount(String voipAccount) { this.voipAccount = voipAccount; }

    public String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) { this.displayName = displayName; }

    public String getRemark() { return remark; }

    public void setRemark(String remark) { this.remark = remark; }

    public String getTel() { return tel; }

    public void setTel(String tel) { this.tel = tel; }

    public int getSex() { return sex; }

    public void setSex(int sex) { this.sex = sex; }

    public int getMemberRole() { return memberRole; }

    /** Set by the stand-in server. */
    public void setMemberRole(int memberRole) { this.memberRole = memberRole; }
}
