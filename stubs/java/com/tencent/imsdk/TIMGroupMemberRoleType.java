// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    Owner, Admin, Normal, NotMember
}
