// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationAccess;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;
import com.tencent.imsdk.TIMValueCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String groupName;
        String faceUrl;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String groupName) {
            this.groupName = groupName;
            return this;
        }

        public ModifyGroupInfoParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }
    }

    private static String join(List<String> ids) {
        StringBuilder s = new StringBuilder();
        for (String id : ids) s.append(s.length() == 0 ? "" : ",").append(id);
        return s.toString();
    }

    private static List<TIMGroupMemberResult> results(Object data) throws Exception {
        JSONArray list = (JSONArray) data;
        List<TIMGroupMemberResult> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            out.add(new TIMGroupMemberResult(o.optString("user"), o.optLong("result")));
        }
        return out;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> callback) {
        TIMConversationAccess.async(() -> {
            JSONArray list = (JSONArray) TIMConversationAccess.call("group_members", "group_id", groupId);
            List<TIMGroupMemberInfo> out = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                out.add(new TIMGroupMemberInfo(o.optString("user"), TIMGroupMemberRoleType.valueOf(o.optString("role", "Normal"))));
            }
            return out;
        }, callback);
    }

    /** Removes members (owner or admin only). */
    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        TIMConversationAccess.async(() -> results(TIMConversationAccess.call("group_kick", "group_id", param.groupId,
                "members", join(param.members))), callback);
    }

    /** Adds users to the group. */
    public void inviteGroupMember(String groupId, List<String> members, TIMValueCallBack<List<TIMGroupMemberResult>> callback) {
        TIMConversationAccess.async(() -> results(TIMConversationAccess.call("group_invite", "group_id", groupId,
                "members", join(members))), callback);
    }

    /** Changes the name and/or the picture of the group. */
    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack callback) {
        List<String> kv = new ArrayList<>();
        Collections.addAll(kv, "group_id", param.groupId);
        if (param.groupName != null) Collections.addAll(kv, "name", param.groupName);
        if (param.faceUrl != null) Collections.addAll(kv, "face_url", param.faceUrl);
        TIMConversationAccess.async(() -> TIMConversationAccess.call("group_modify", kv.toArray(new String[0])), callback);
    }

    /** Requests to join the groups the logged-in user manages, with how many are not handled. */
    public void getGroupPendencyList(TIMValueCallBack<TIMGroupPendencyListGetSucc> callback) {
        TIMConversationAccess.async(() -> {
            JSONObject d = (JSONObject) TIMConversationAccess.call("group_pendency");
            JSONArray items = d.getJSONArray("items");
            List<TIMGroupPendencyItem> out = new ArrayList<>();
            for (int i = items.length() - 1; i >= 0; i--) out.add(new TIMGroupPendencyItem(items.getJSONObject(i)));
            return new TIMGroupPendencyListGetSucc(out, d.optLong("unread"));
        }, callback);
    }
}
