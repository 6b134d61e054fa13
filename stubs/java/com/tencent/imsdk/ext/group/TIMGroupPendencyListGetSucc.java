// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.group;

import java.util.List;

public class TIMGroupPendencyListGetSucc {
    private final List<TIMGroupPendencyItem> pendencies;
    private final long unreadCount;

    TIMGroupPendencyListGetSucc(List<TIMGroupPendencyItem> pendencies, long unreadCount) {
        this.pendencies = pendencies;
        this.unreadCount = unreadCount;
    }

    /** Newest first. */
    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }

    public long getUnreadCount() {
        return unreadCount;
    }
}
