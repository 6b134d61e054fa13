/*
 * Logs the app user in to the Tencent IM SDK. The uid as text is the IM identity, and the
 * signature comes from the user, or else from the one TLSService saved. Both are stored on
 * UserInfo before the login call, and isTimLoginNeeded compares that saved id with the SDK's
 * logged-in user.
 */
package com.quareto.sociax.t4.android;

import android.content.Context;

import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.bean.UserInfo;
import com.quareto.tschat.teccent_tim.chat.service.TLSService;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

/** Logs the app's user in to IM with the signature that the site's login gave out. */
public class TsTimManager {

    public interface LoginCallback {
        void onLoginSuccess(ModelUser user);

        void onLoginFailed();
    }

    /** True while IM is not logged in as the saved identity. */
    public static boolean isTimLoginNeeded() {
        String id = UserInfo.getInstance().getId();
        // For example, a saved id "12" with SDK user "12" needs no login; a null saved id always
        // needs one.
        return id == null || !id.equals(TIMManager.getInstance().getLoginUser());
    }

    public static void loginTim(ModelUser user, Context context, LoginCallback callback) {
        String id = String.valueOf(user.getUid());
        // The user's own signature is used first; otherwise the one TLSService saved for this id,
        // which may be null.
        String sig = user.getUserSig() != null ? user.getUserSig() : TLSService.getInstance().getUserSig(id);
        UserInfo.getInstance().setId(id);
        UserInfo.getInstance().setUserSig(sig);
        // Only a non-null signature is saved; the login still runs with a null one, and its
        // outcome goes to onLoginFailed or onLoginSuccess.
        if (sig != null) {
            TLSService.getInstance().saveUser(id, sig);
        }
        TIMManager.getInstance().login(id, sig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                callback.onLoginFailed();
            }

            @Override
            public void onSuccess() {
                // refresh runs on a new thread, so onLoginSuccess is called without waiting for
                // it.
                new Thread(GroupInfo.getInstance()::refresh).start(); // the user's groups, for every reader of GroupInfo
                callback.onLoginSuccess(user);
            }
        });
    }
}
