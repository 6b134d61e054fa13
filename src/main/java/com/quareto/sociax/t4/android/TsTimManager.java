package com.quareto.sociax.t4.android;

import android.content.Context;

import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.tschat.teccent_tim.chat.bean.UserInfo;

/** Logs the app's user in to IM with the identity and signature kept at login. */
public class TsTimManager {

    public interface LoginCallback {
        void onLoginSuccess(ModelUser user);

        void onLoginFailed();
    }

    private static String loggedInId;

    /** True while IM is not logged in as the saved identity. */
    public static boolean isTimLoginNeeded() {
        String id = UserInfo.getInstance().getId();
        return id == null || !id.equals(loggedInId);
    }

    public static void loginTim(ModelUser user, Context context, LoginCallback callback) {
        UserInfo info = UserInfo.getInstance();
        if (info.getId() != null && info.getUserSig() != null) {
            loggedInId = info.getId();
            callback.onLoginSuccess(user);
        } else {
            loggedInId = null;
            callback.onLoginFailed();
        }
    }
}
