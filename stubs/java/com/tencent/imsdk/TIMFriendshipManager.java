// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    /** The profiles of the users that exist among identifiers (an error when none does). */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> callback) {
        TIMManager.getInstance().async(() -> {
            StringBuilder ids = new StringBuilder();
            for (String id : identifiers) ids.append(ids.length() == 0 ? "" : ",").append(id == null ? "" : id.trim());
            JSONArray list = (JSONArray) TIMManager.data(TIMManager.getInstance().call("profiles", "identifiers", ids.toString()));
            if (list.length() == 0) throw new TIMManager.Failure(70107, "user not found");
            List<TIMUserProfile> out = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) out.add(new TIMUserProfile(list.getJSONObject(i)));
            return out;
        }, callback);
    }
}
