/*
 * Resets the device to a signed-out state by marking the stored user record logged out, clearing
 * the in-memory current user and nulling both OAuth credentials.
 */
package com.quareto.sociax.t4.sharesdk;

import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

/** The login kept on this device (the site's and the third-party sign-in's). */
public class ShareSDKManager {

    /** Forgets the login: the saved user is marked logged out and the tokens are dropped. */
    public static void clearLoginState() {
        ModelUser user = Quareto.getCurrentUser();
        // The database update is skipped when there is no current user or no Quareto instance; the
        // in-memory state is cleared either way.
        if (user != null && Quareto.getInstance() != null) {
            Quareto.getUserSql().setUserLogout(user);
        }
        Quareto.setCurrentUser(null);
        // Each assignment nulls the callback's copy and passes that null on to HttpRequest, so
        // both holders of the token and the secret end up empty.
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = null);
        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = null);
    }
}
