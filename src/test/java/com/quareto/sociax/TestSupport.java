/*
 * Helpers shared by tests. waitFor pumps the Robolectric main looper until a condition holds.
 * siteLogin logs in through the site API and sets the tokens and the current user in the app's
 * static state.
 */
package com.quareto.sociax;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** What many tests share: waiting for the main thread, and a login through the site's API. */
public final class TestSupport {
    private TestSupport() {}

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds returns at once.
        // 250 rounds of 20 ms give about five seconds; on timeout it returns without failing, so
        // the caller must assert the condition.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Logs in through the site's API as ActivityLogin does: the tokens, then the current user. */
    public static ModelUser siteLogin(String account, String password) throws Exception {
        JSONObject data = new JSONObject(new Api.Oauth().authorize(account, password)).getJSONObject("data");
        // The tokens are stored in both HttpRequest and DataRequestCallback before getMyInfo runs,
        // so that request is made with them in place.
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = data.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = data.getString("oauth_token_secret"));
        // The user is built from the getMyInfo response, then given the same tokens.
        ModelUser user = new ModelUser(new JSONObject(new Api.ContactListApi().getMyInfo()));
        user.setToken(data.getString("oauth_token"));
        user.setSecretToken(data.getString("oauth_token_secret"));
        // Sets the app-wide current user, which later tests in the same process see.
        Quareto.setCurrentUser(user);
        return user;
    }
}
