// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationAccess;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    /** Deletes the message for the logged-in user (on the IM service, in the background). */
    public boolean remove() {
        long seq = TIMConversationAccess.seq(msg);
        TIMConversationAccess.setStatus(msg, TIMMessageStatus.HasDeleted);
        if (seq > 0) {
            TIMConversationAccess.async(() -> TIMConversationAccess.call("delete_message", "id", String.valueOf(seq)),
                    (com.tencent.imsdk.TIMCallBack) null);
        }
        // Always true in this stub; the SDK's remove reports whether the deletion worked.
        return true;
    }
}
