// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMConversationAccess;
import com.tencent.imsdk.TIMGroupMemberRoleType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupAssistant {
    private static final TIMGroupAssistant instance = new TIMGroupAssistant();

    public static TIMGroupAssistant getInstance() {
        return instance;
    }

    /**
     * The logged-in user's groups (all of them when groupIds is null). It asks the IM service, so
     * call it off the main thread; it is empty when the service can't be reached.
     */
    public List<TIMGroupCacheInfo> getGroups(List<String> groupIds) {
        List<TIMGroupCacheInfo> out = new ArrayList<>();
        try {
            JSONArray list = (JSONArray) TIMConversationAccess.call("groups");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                if (groupIds != null && !groupIds.contains(o.optString("group_id"))) continue;
                out.add(new TIMGroupCacheInfo(new TIMGroupDetailInfo(o),
                        new TIMGroupBasicSelfInfo(TIMGroupMemberRoleType.valueOf(o.optString("role", "Normal")))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }
}
