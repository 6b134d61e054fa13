/*
 * Derives the chat layer's UserLogin from the site's current user and caches it until that uid
 * changes.
 */
package com.quareto.tschat.teccent_tim.chat;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.tschat.bean.UserLogin;

/** The chat part's access to the logged-in user. */
public class TimChatManager {

    private static UserLogin loginUser;

    /** The logged-in user (uid 0 and empty name when nobody is). */
    public static UserLogin getLoginUser() {
        ModelUser u = Quareto.getCurrentUser();
        // The cached object is reused only while its uid matches the site's current user. A switch
        // of account or a logout rebuilds it, so a value from setLoginUser lasts only while its
        // uid is current.
        if (u != null && loginUser != null && loginUser.getUid() == u.getUid()) {
            return loginUser;
        }
        loginUser = u == null ? new UserLogin(0, "", "") : new UserLogin(u.getUid(), u.getUserName(), u.getFace());
        return loginUser;
    }

    /** Replaces the logged-in user as the chat part sees it. */
    public static void setLoginUser(UserLogin user) {
        loginUser = user;
    }
}
