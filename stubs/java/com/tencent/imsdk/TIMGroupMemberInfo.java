// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private final TIMGroupMemberRoleType role;

    public TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
        this.user = user;
        this.role = role;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }
}
