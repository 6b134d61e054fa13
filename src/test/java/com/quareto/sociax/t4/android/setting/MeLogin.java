/*
 * Helper that logs a user in through ActivityLogin, typing the account and password and tapping
 * the button as a user would. It waits until the screen finishes, and fails with an AssertionError
 * if no current user was set. It then drains the started-activity queue, so the caller's next
 * getNextStartedActivity sees only its own starts.
 */
package com.quareto.sociax.t4.android.setting;

import android.widget.EditText;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.login.ActivityLogin;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import chailease.news.R;
import static com.quareto.sociax.TestSupport.waitFor;

/** Logs a user in through ActivityLogin, as a user would, and waits for the main thread. */
public final class MeLogin {
    private MeLogin() {}

    public static void login(String account, String password) throws InterruptedException {
        ActivityLogin login = Robolectric.setupActivity(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // Login completes asynchronously; the screen finishing signals the end, whether or not it
        // succeeded.
        waitFor(login::isFinishing);
        if (Quareto.getCurrentUser() == null) {
            throw new AssertionError("login failed");
        }
        // The started-activity queue is shared by all activities: drop the login's start of home.
        while (org.robolectric.Shadows.shadowOf(login).getNextStartedActivityForResult() != null) {
            // Runs the main looper on each drained entry so that work posted by the login is
            // delivered before returning.
            ShadowLooper.idleMainLooper();
        }
    }
}
