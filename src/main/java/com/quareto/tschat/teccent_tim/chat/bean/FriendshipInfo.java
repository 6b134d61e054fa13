package com.quareto.tschat.teccent_tim.chat.bean;

import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.http.JsonResponseCallback;
import com.quareto.tschat.http.UserFriendsApi;
import com.quareto.tschat.teccent_tim.chat.TimChatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The logged-in user's friends, by IM identifier, from the site's friend list. */
public class FriendshipInfo {
    private static final FriendshipInfo instance = new FriendshipInfo();
    private final Map<String, FriendProfile> friends = new HashMap<>();
    /** Whose friends they are (the uid they were loaded for). */
    private int loadedFor;

    public static FriendshipInfo getInstance() {
        return instance;
    }

    /** The friend with this identifier, or null (not a friend, or not loaded yet). */
    public synchronized FriendProfile getProfile(String identify) {
        if (loadedFor != TimChatManager.getLoginUser().getUid()) return null;
        return identify == null ? null : friends.get(identify);
    }

    public synchronized void setFriends(int uid, List<ModelUser> users) {
        loadedFor = uid;
        friends.clear();
        for (ModelUser u : users) friends.put(String.valueOf(u.getUid()), new FriendProfile(u));
    }

    /** Loads the friends of the user uid from the site (in the background). */
    public void refresh(int uid) {
        UserFriendsApi.getUserFriends(uid, 0, new JsonResponseCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result) {
                setFriends(uid, (List<ModelUser>) result);
            }

            @Override
            public void onFailure(Object result) {
            }
        });
    }

    public synchronized void clear() {
        friends.clear();
    }
}
