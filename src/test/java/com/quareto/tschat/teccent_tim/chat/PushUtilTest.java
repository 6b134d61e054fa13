/*
 * Robolectric tests checking that a C2C message from uid 2 raises one notification and that
 * PushUtil's reset clears it. The notification's ticker is "sender:text" and its tap intent opens
 * ActivityChat for that sender. A second test checks that nothing is shown while an activity is in
 * the foreground. setUp keeps a fixed order: reset the server data, log out, log in as zhangwei,
 * take the notification shadow, clear PushUtil, wait for the friend list, then allow a few extra
 * polls.
 */
package com.quareto.tschat.teccent_tim.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.tschat.teccent_tim.chat.bean.FriendshipInfo;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPendingIntent;

import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.sendAs;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** New messages while the app is in the background show a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class PushUtilTest {

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        // Clearing the current user first means the login below always starts logged out, whatever
        // an earlier test left behind.
        Quareto.setCurrentUser(null);
        login("zhangwei", "123456");
        notifications = shadowOf((NotificationManager) Quareto.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        // reset removes shown notifications, as the first test checks at its end, so each test
        // starts from a count of zero.
        PushUtil.getInstance().reset();
        waitFor(() -> FriendshipInfo.getInstance().isLoaded());
        // The one-element array lets the lambda count its own calls, so the condition first holds
        // on its sixth evaluation.
        int[] turns = {0};
        waitFor(() -> ++turns[0] > 5); // the first poll learns where the history ends
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().logout(null);
    }

    @Test
    public void aMessageInTheBackgroundShowsANotificationThatOpensTheChat() throws Exception {
        sendAs(2, "C2C", "1", "在吗？");
        waitFor(() -> notifications.size() == 1);
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("lina:在吗？", n.tickerText.toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityChat.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("identify"));

        PushUtil.getInstance().reset();
        assertEquals(0, notifications.size());
    }

    @Test
    public void noNotificationWhileAScreenIsInFront() throws Exception {
        // The activity is left resumed for the whole test, so the app counts as in the foreground
        // while the message arrives.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        sendAs(2, "C2C", "1", "在吗？");
        int[] turns = {0};
        // Sixty turns give the message time to arrive, so a zero count afterwards is not simply a
        // look taken too early.
        waitFor(() -> ++turns[0] > 60);
        assertEquals(0, notifications.size());
        // Pausing and stopping ends the foreground state that this test set up.
        screen.pause().stop();
    }
}
