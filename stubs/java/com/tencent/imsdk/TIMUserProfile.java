// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final String remark;

    TIMUserProfile(JSONObject o) {
        identifier = o.optString("identifier");
        nickName = o.optString("nickname");
        faceUrl = o.optString("face_url");
        remark = o.optString("remark");
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getRemark() {
        return remark;
    }
}
