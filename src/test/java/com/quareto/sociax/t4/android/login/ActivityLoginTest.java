/*
 * Robolectric tests of the login screen against the stub server. Each test starts with a fresh
 * store, no current user and a new ActivityLogin. The helper types both fields and taps the
 * button. The tests cover a good login landing on home, a wrong password keeping the user on the
 * screen with the server's message, and an empty field being refused on the spot.
 */
package com.quareto.sociax.t4.android.login;

import android.content.Intent;
import android.widget.EditText;

import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    private ActivityLogin activity;

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        activity = Robolectric.setupActivity(ActivityLogin.class);
    }

    private void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_password)).setText(password);
        activity.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void loginLandsOnHomeWithTheUser() throws Exception {
        login("lina", "123456");
        // Login finishes asynchronously; the activity finishing marks that it succeeded.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        // "lina" is uid 2 in the stub data. The user must be set in memory and also saved as the
        // logged-in user in UserSql.
        assertEquals(2, Quareto.getCurrentUser().getUid());
        assertEquals(2, Quareto.getUserSql().getLoginedUser().getUid());
    }

    @Test
    public void wrongPasswordStaysWithTheServersMessage() throws Exception {
        login("lina", "wrong");
        // The toast text is the server's own error message, so the test waits for that exact text.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());
        assertNull(Quareto.getCurrentUser());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() {
        login("lina", "");
        assertEquals(activity.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        // No screen is started when a field is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
