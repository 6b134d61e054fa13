// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;

public class TIMGroupBasicSelfInfo {
    private final TIMGroupMemberRoleType role;

    TIMGroupBasicSelfInfo(TIMGroupMemberRoleType role) {
        this.role = role;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    public TIMGroupReceiveMessageOpt getRecvMsgOption() {
        // Always ReceiveAndNotify in this stub, whatever the user chose, unlike the SDK, which
        // reports the user's own setting.
        return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    }
}
