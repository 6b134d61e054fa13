// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A note in a group's history: who joined, left, was removed, or changed the group. */
public class TIMGroupTipsElem extends TIMElem {
    private TIMGroupTipsType tipsType = TIMGroupTipsType.Join;
    private String opUser = "";
    private final List<String> userList = new ArrayList<>();

    public TIMGroupTipsElem() {
        type = TIMElemType.GroupTips;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return userList;
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "GroupTips").put("tips_type", tipsType.name()).put("op_user", opUser)
                .put("users", new JSONArray(userList));
    }

    @Override
    void read(JSONObject o) {
        tipsType = TIMGroupTipsType.valueOf(o.optString("tips_type", "Join"));
        opUser = o.optString("op_user");
        JSONArray u = o.optJSONArray("users");
        for (int i = 0; u != null && i < u.length(); i++) userList.add(u.optString(i));
    }
}
