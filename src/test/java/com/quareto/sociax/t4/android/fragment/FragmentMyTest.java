/*
 * Drives the home activity opened on the Me tab after a login, against a stub server whose store
 * is reset before each test. The tests check the header name, the screens the entries start, the
 * badge counts, a profile rename shown after pause and resume, a user answer that arrives after
 * home is destroyed, and the login tokens that survive the tab's user refresh. All tests share the
 * stub server and Quareto's current user, so setUp clears both and each test logs in again through
 * ActivityHomeTest.loginIntent.
 */
package com.quareto.sociax.t4.android.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quareto.sociax.TestSupport;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.ActivityHomeTest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.gift.ActivityMyScore;
import com.quareto.sociax.t4.android.jipu.JiPuShopActivity;
import com.quareto.sociax.t4.android.setting.ActivitySetting;
import com.quareto.sociax.t4.model.ModelNotification;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.activity.widget.BadgeView;
import com.quareto.sociax.zhongli.notify.view.ZhongliCommentListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chailease.news.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Handler;
import stubserver.StubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab as home hosts it after a login: the user's header and entries that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMyTest {

    @Before
    public void setUp() {
        // Resetting the store restores the seeded user "lina" and her counts, so changes made by
        // an earlier test, such as the rename, do not leak into this one.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    /**
     * The "type" extra makes home open on the Me tab; setup() runs create, start and resume, and
     * visible() attaches the window so that clicks and view lookups behave as on a device.
     */
    private static ActivityHome homeOnMeTab() throws Exception {
        Intent home = ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_MY);
        return Robolectric.buildActivity(ActivityHome.class, home).setup().visible().get();
    }

    @Test
    public void theMeTabShowsTheUserAndOpensItsEntries() throws Exception {
        ActivityHome home = homeOnMeTab();
        TextView name = home.findViewById(R.id.tv_my_username);
        // The name is bound only when the server's user answer arrives, so the test polls for it
        // before asserting.
        TestSupport.waitFor(() -> "lina".contentEquals(name.getText()));
        assertEquals("lina", name.getText().toString());

        // Each click is checked at once, because getNextStartedActivity removes the intent it
        // returns from the queue; checking in the same order as clicking keeps each intent paired
        // with its entry.
        home.findViewById(R.id.rl_myscore).performClick();
        assertEquals(ActivityMyScore.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.rl_comment_me).performClick();
        Intent comments = shadowOf(home).getNextStartedActivity();
        assertEquals(ZhongliCommentListActivity.class.getName(), comments.getComponent().getClassName());
        // Starting the comment list with the exact intent the Me tab built makes the test fail if
        // that intent lacks something the screen needs to set up.
        Robolectric.buildActivity(ZhongliCommentListActivity.class, comments).setup();
        home.findViewById(R.id.rl_setting).performClick();
        assertEquals(ActivitySetting.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMeTabsBadgesShowOnlyCountsAboveZero() throws Exception {
        ActivityHome home = homeOnMeTab();
        BadgeView comments = home.findViewById(R.id.bv_comment_count);
        BadgeView likes = home.findViewById(R.id.bv_dig_count);
        assertEquals(View.GONE, comments.getVisibility());
        assertEquals(View.GONE, likes.getVisibility());

        // The fragment is found by type among home's fragments; get() throws if no FragmentMy is
        // attached, which fails the test.
        FragmentMy my = (FragmentMy) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentMy).findFirst().get();
        // With comment 3 and digg 0, only the comment badge turns visible and reads "3", while a
        // zero count keeps its badge hidden.
        my.bindNotification(new ModelNotification(new JSONObject("{\"comment\":3,\"digg\":0}")));
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals("3", comments.getText().toString());
        assertEquals(View.GONE, likes.getVisibility());
    }

    @Test
    public void aNameChangedInTheProfileShowsOnTheMeTabOnReturn() throws Exception {
        // The controller is kept, not just the activity, so that the test can later pause and
        // resume the same home.
        org.robolectric.android.controller.ActivityController<ActivityHome> controller = Robolectric.buildActivity(ActivityHome.class,
                ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_MY)).setup().visible();
        ActivityHome home = controller.get();
        TextView name = home.findViewById(R.id.tv_my_username);
        TestSupport.waitFor(() -> "lina".contentEquals(name.getText()));

        home.findViewById(R.id.rl_userinfo).performClick();
        com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity profile = Robolectric.buildActivity(
                com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        com.quareto.sociax.zhongli.modules.my.PersonalCenterActivityTest.edit(profile, "李娜");
        TestSupport.waitFor(() -> "修改成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Pausing and then resuming stands for returning from the profile; the new name must
        // appear only through the tab re-reading the user on resume.
        controller.pause().resume();
        TestSupport.waitFor(() -> "李娜".contentEquals(name.getText()));
        assertEquals("李娜", name.getText().toString());
    }

    @Test
    public void aUserAnswerArrivingAfterHomeClosedStillUpdatesTheLogin() throws Exception {
        Intent login = ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_MY);
        // The user object set by the login is captured so that its replacement can be detected by
        // identity rather than by content.
        ModelUser loggedIn = Quareto.getCurrentUser();
        // the server answers the Me tab's user only once home is closed
        StubServer server = StubServer.start();
        // The stock handler is kept both to answer after the latch opens and to be restored in
        // finally, so later tests get normal answers.
        Handler show = server.handler("User", "show");
        CountDownLatch closed = new CountDownLatch(1);
        // The replacement answers only once the latch is counted down, waiting at most 5 seconds;
        // if the wait times out it returns null instead of delegating.
        server.register("User", "show", r -> closed.await(5, TimeUnit.SECONDS) ? show.handle(r) : null);
        try {
            // Home runs its whole lifecycle through destroy before the latch is released, so the
            // user answer can only arrive after home is gone.
            Robolectric.buildActivity(ActivityHome.class, login).setup().pause().stop().destroy();
            closed.countDown();
            TestSupport.waitFor(() -> Quareto.getCurrentUser() != loggedIn);
        } finally {
            server.register("User", "show", show);
        }
        assertEquals("lina", Quareto.getCurrentUser().getUserName());
    }

    @Test
    public void theMeTabsRefreshKeepsTheLoginTokensThatTheShopPageNeeds() throws Exception {
        Intent login = ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_MY);
        ModelUser loggedIn = Quareto.getCurrentUser();
        // This is the Me tab's user refresh that replaces Quareto's current user once the server
        // answers.
        Robolectric.buildActivity(ActivityHome.class, login).setup().visible();
        TestSupport.waitFor(() -> Quareto.getCurrentUser() != loggedIn);
        // The token kept for the logged-in user in the local user store must still equal the
        // original login token after the refresh.
        assertEquals(loggedIn.getToken(), Quareto.getUserSql().getLoginedUser().getToken());

        JiPuShopActivity shop = Robolectric.buildActivity(JiPuShopActivity.class, new Intent().putExtra("id", "2")).setup().get();
        String url = shadowOf((WebView) shop.findViewById(R.id.wv_about_us)).getLastLoadedUrl();
        // The shop page's URL embeds the token, the secret token and uid 2, so tokens lost by the
        // refresh would show up here.
        assertTrue(url, url.contains("/oauth_token/" + loggedIn.getToken() + "/oauth_token_secret/" + loggedIn.getSecretToken() + "/uid/2"));
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // The served page contains the android_pay bridge calls only for a valid login, as the
            // stranger check in ScoreTest shows.
            assertTrue(page.body().string().contains("android_pay"));
        }
    }
}
