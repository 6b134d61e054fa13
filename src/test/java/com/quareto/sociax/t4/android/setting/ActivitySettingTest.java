/*
 * Robolectric test of logging out from settings and of the launch screen that follows. After a UI
 * login as "lina" (IM user "2"), the logout button must start QuaretoActivity with "login_out" set
 * and clear both the saved login and the IM login. A relaunch with a plain intent must find no
 * saved login and show the login and register buttons instead of going home.
 */
package com.quareto.sociax.t4.android.setting;

import android.content.Intent;
import android.view.View;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.QuaretoActivity;
import com.tencent.imsdk.TIMManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivitySettingTest {

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @Test
    public void logoutLandsOnTheLaunchButtonsAndARelaunchAsksForALogin() throws Exception {
        MeLogin.login("lina", "123456");
        // The IM login user is lina's uid, so the later check that it changed shows that logout
        // also signed out of IM.
        assertEquals("2", TIMManager.getInstance().getLoginUser());

        ActivitySetting setting = Robolectric.setupActivity(ActivitySetting.class);
        setting.findViewById(R.id.tv_login_out).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(QuaretoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("login_out", false));
        assertTrue(setting.isFinishing());
        // Logout removes the saved login, so a later start has nothing to restore.
        assertNull(Quareto.getUserSql().getLoginedUser());
        assertNotEquals("2", TIMManager.getInstance().getLoginUser());

        QuaretoActivity launch = Robolectric.buildActivity(QuaretoActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, launch.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.tv_register).getVisibility());
        // Building the launch screen from the logout intent must not bring the user back.
        assertNull(Quareto.getCurrentUser());

        // A fresh start of the app finds no saved login: it shows the buttons, not home.
        while (shadowOf(launch).getNextStartedActivity() != null) {
            // the started-activity queue is shared: drop what came before
        }
        // A plain intent, without "login_out", so the screen decides from saved state, as it would
        // on a real start.
        QuaretoActivity relaunch = Robolectric.buildActivity(QuaretoActivity.class, new Intent()).setup().get();
        // Polls up to 100 times, sleeping 20 ms and running the looper for 100 ms each round. It
        // stops early once something is started or the login button shows.
        for (int i = 0; i < 100 && shadowOf(relaunch).peekNextStartedActivity() == null
                && relaunch.findViewById(R.id.tv_login).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Nothing started: with no saved login, the screen must not move on to home.
        assertNull(shadowOf(relaunch).getNextStartedActivity());
        assertEquals(View.VISIBLE, relaunch.findViewById(R.id.tv_login).getVisibility());
    }
}
