// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.group;

import org.json.JSONObject;

/** A request to join a group that the logged-in user manages. */
public class TIMGroupPendencyItem {
    private final String groupId;
    private final String fromUser;
    private final String toUser;
    private final long addTime;
    private final String requestMsg;
    private final boolean handled;

    TIMGroupPendencyItem(JSONObject o) {
        groupId = o.optString("group_id");
        fromUser = o.optString("from");
        toUser = o.optString("to");
        addTime = o.optLong("time");
        requestMsg = o.optString("msg");
        handled = o.optInt("handled") != 0;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    /** Seconds since 1970. */
    public long getAddTime() {
        return addTime;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public boolean isHandled() {
        return handled;
    }
}
