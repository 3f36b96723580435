// Stand-in for the ECSDK IM SDK (com.yuntongxun.ecsdk): in-process replacement written from the project's callers.
package com.yuntongxun.ecsdk.im;

/** A group or discussion as the server reports it (a copy: changing it changes nothing on the server). */
public class ECGroup {
    /** Ordinals go to JS (groupScope / groupSope). */
    public enum Scope { NONE, TEMP, NORMAL, NORMAL_SENIOR, VIP, VIP_SENIOR }

    /** Ordinals go to JS (groupPermission). NONE and AUTO_JOIN: anyone may join; NEED_AUTH: the owner decides; PRIVATE: invitation only. */
    public enum Permission { NONE, AUTO_JOIN, NEED_AUTH, PRIVATE }

    private String groupId, name, declare, owner, dateCreated;
    private Scope scope = Scope.NONE;
    private Permission permission = Permission.NONE;
    private boolean discuss;
    private int count;

    public String getGroupId() { return groupId; }

    public void setGroupId(String groupId) { this.groupId = groupId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getDeclare() { return declare; }

    public void setDeclare(String declare) { this.declare = declare; }

    public String getOwner() { return owner; }

    public void setOwner(String owner) { this.owner = owner; }

    public Scope getScope() { return scope; }

    public void setScope(Scope scope) { this.scope = scope; }

    public Permission getPermission() { return permission; }

    public void setPermission(Permission permission) { this.permission = permission; }

    public boolean isDiscuss() { return discuss; }

    public void setIsDiscuss(boolean discuss) { this.discuss = discuss; }

    /** Number of members. */
    public int getCount() { return count; }

    /** Set by the stand-in server. */
    public void setCount(int count) { this.count = count; }

    /** Creation time, milliseconds since the epoch as text. */
    public String getDateCreated() { return dateCreated; }

    /** Set by the stand-in server. */
    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }

    /** 1 for a discussion, 0 for a group. */
    public int getGroupType() { return discuss ? 1 : 0; }

    /** The service keeps no per-group mute: notices are always on. */
    public boolean isNotice() { return true; }

    /** The service keeps no location or domain for groups. */
    public String getCity() { return ""; }

    public String getProvince() { return ""; }

    public String getGroupDomain() { return ""; }
}
