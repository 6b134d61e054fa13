/*
 * Drives ActivityHome after a real login made through ActivityHomeTest.loginIntent. The back-key
 * test moves Robolectric's main looper clock to land outside or inside the two-second window,
 * because the exit check measures time on that clock. The badge test posts an unread count over
 * EventBus and checks both the message tab's badge view and the broadcast sent for the launcher
 * icon.
 */
package com.quareto.sociax.t4.android;

import android.content.Intent;
import android.view.KeyEvent;

import com.quareto.tschat.teccent_tim.chat.model.EventUpdateMessageCount;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.List;

import stubserver.StubServer;

import chailease.news.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's back key (a second press within two seconds leaves the app) and the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHomeExitTest {

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    private static void back(ActivityHome home) {
        // Down and up are both sent, as a real key press would send them, so the exit logic runs
        // whichever of the two it acts on.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnceHintsBackAgainWithinTwoSecondsLeaves() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, ActivityHomeTest.loginIntent()).setup().get();
        back(home);
        assertFalse(home.isFinishing());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // 2100 ms is past the window, so the next press counts as a first press and only shows the
        // hint again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        back(home);
        assertFalse("a press after the window starts over", home.isFinishing());

        // 500 ms after that press is still inside the window, so this third press finishes the
        // activity.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theUnreadCountGoesOnTheMessageEntryAndTheLauncherIcon() throws Exception {
        // The manufacturer is set before the activity is built; the broadcast checked below is the
        // one sent for this maker's launcher.
        ShadowBuild.setManufacturer("samsung");
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, ActivityHomeTest.loginIntent()).setup().get();
        EventBus.getDefault().post(new EventUpdateMessageCount(5));
        // The third child of the tab bar is the message tab, which carries the unread badge.
        android.widget.TextView badge = ((android.view.ViewGroup) home.findViewById(R.id.ll_home_tabs)).getChildAt(2).findViewById(R.id.tv_home_tab_badge);
        assertEquals("5", badge.getText().toString());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, because others may have been sent while the
        // activity was set up.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(5, last.getIntExtra("badge_count", -1));
        assertEquals(QuaretoActivity.class.getName(), last.getStringExtra("badge_count_class_name"));
        home.finish();
    }
}
