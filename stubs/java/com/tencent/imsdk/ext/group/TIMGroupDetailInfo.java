// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.group;

import org.json.JSONObject;

public class TIMGroupDetailInfo {
    private final String groupId;
    private final String groupName;
    private final String faceUrl;
    private final String groupType;
    private final String groupOwner;
    private final long memberNum;

    TIMGroupDetailInfo(JSONObject o) {
        groupId = o.optString("group_id");
        groupName = o.optString("name");
        faceUrl = o.optString("face_url");
        groupType = o.optString("type", "Private");
        groupOwner = o.optString("owner");
        memberNum = o.optLong("member_num");
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
