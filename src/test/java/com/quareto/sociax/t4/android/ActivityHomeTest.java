/*
 * Tests ActivityHome as the app opens it after login. loginIntent, also used by
 * ActivityHomeExitTest, types the account into the real login screen, logs in against the stub
 * server and returns the intent the login screen starts. Home is then built from that intent. The
 * tab bar is checked by the labels in order. Switching tabs looks fragments up by their tab
 * constant, shows the chosen one and hides the one shown before.
 */
package com.quareto.sociax.t4.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quareto.sociax.t4.android.login.ActivityLogin;
import com.quareto.sociax.zhongli.infomation.view.InfomationHomeFragment;
import com.quareto.sociax.zhongli.modules.contact.ContactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;

/** Home after login: the tabs whose fragments are in the build, and the "type" extra. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeTest {

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    /** Logs in through the login screen and returns the intent it starts home with. */
    public static Intent loginIntent() throws Exception {
        return loginIntent("lina", "123456");
    }

    /** The same for the given account. */
    public static Intent loginIntent(String account, String password) throws Exception {
        // setupActivity runs the activity through resume, so its fields exist before text is typed
        // into them.
        ActivityLogin login = Robolectric.setupActivity(ActivityLogin.class);
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // The login goes through the network, so this polls until the login screen finishes, which
        // it does after starting home.
        waitFor(login::isFinishing);
        // getNextStartedActivity removes the intent it returns, so each login yields one home
        // intent.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void afterLoginHomeShowsTheTabsInTheBuild() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, loginIntent()).setup().get();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.ll_home_tabs);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Six children, one per tab whose fragment is in this build, in the order checked below.
        assertEquals(6, bar.getChildCount());
        assertEquals("资讯", ((TextView) bar.getChildAt(0).findViewById(R.id.tv_home_tab)).getText().toString());
        assertEquals("通讯录", ((TextView) bar.getChildAt(1).findViewById(R.id.tv_home_tab)).getText().toString());
        assertEquals("消息", ((TextView) bar.getChildAt(2).findViewById(R.id.tv_home_tab)).getText().toString());
        assertEquals("申请", ((TextView) bar.getChildAt(3).findViewById(R.id.tv_home_tab)).getText().toString());
        assertEquals("活动", ((TextView) bar.getChildAt(4).findViewById(R.id.tv_home_tab)).getText().toString());
        assertEquals("我的", ((TextView) bar.getChildAt(5).findViewById(R.id.tv_home_tab)).getText().toString());
        assertEquals(ActivityHome.TAB_INFORMATION, home.getCurrentTab());
        // Fragments are registered under their tab constant as tag, which is how the shown one is
        // found.
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_INFORMATION);
        assertTrue(shown instanceof InfomationHomeFragment);
        assertTrue(shown.isAdded());
        assertFalse(shown.isHidden());
        bar.getChildAt(1).performClick();
        // The click only schedules the fragment transaction; running the main looper applies it
        // before the lookup.
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_CONTACT) instanceof ContactFragment);
        bar.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityHome.TAB_APPLY, home.getCurrentTab());
        assertFalse(home.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_APPLY).isHidden());
        // The first tab's fragment is still there but hidden: switching tabs hides the old
        // fragment instead of removing it.
        assertTrue(shown.isHidden());
    }

    @Test
    public void aTypeNamingNoTabInTheBuildOpensTheFirstTab() throws Exception {
        // An unknown "type" falls back to the first tab, both at launch and when showTab is called
        // later.
        Intent intent = loginIntent().putExtra("type", "no_such_tab");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        assertEquals(ActivityHome.TAB_INFORMATION, home.getCurrentTab());
        home.showTab("no_such_tab");
        assertEquals(ActivityHome.TAB_INFORMATION, home.getCurrentTab());
        // Called with no assertion; the test passes as long as it does not throw after the
        // fallback.
        home.refreshMessageEntry();
    }
}
