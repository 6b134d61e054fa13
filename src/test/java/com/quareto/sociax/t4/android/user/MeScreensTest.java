/*
 * Robolectric tests of screens reached from the user's own area, all read from the stub server
 * after a UI login as "zhangwei" (uid 1). One test checks the followers list, including a remark
 * added straight into the store, and the profile it opens. The other checks the score screen and
 * its buttons, and the system message list.
 */
package com.quareto.sociax.t4.android.user;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quareto.sociax.TestSupport;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.gift.ActivityMyScore;
import com.quareto.sociax.t4.android.gift.ActivityScoreTransfer;
import com.quareto.sociax.t4.android.message.SystemMsgListActivity;
import com.quareto.sociax.t4.android.setting.MeLogin;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @Test
    public void followersShowWithTheRemarkAndOpenTheirProfile() throws Exception {
        MeLogin.login("zhangwei", "123456");
        JsonObject remark = new JsonObject();
        remark.addProperty("uid", 1);
        remark.addProperty("to_uid", 2);
        remark.addProperty("remark", "产品李娜");
        // Writes the remark directly into the store's "remarks" list. uid 1 gives uid 2 the name
        // "产品李娜", which the list must show instead of the user's name.
        StubServer.start().store().list("remarks").add(remark);

        ActivityFollowUser followers = Robolectric.buildActivity(ActivityFollowUser.class,
                new Intent().putExtra("uid", 1).putExtra("type", "follow")).setup().get();
        ListView list = (ListView) followers.findViewById(R.id.lv_items);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Adapter items are the display strings: the remark for uid 2, then the plain name for the
        // other user.
        assertEquals("产品李娜", list.getAdapter().getItem(0));
        assertEquals("wangqiang", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(followers).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), next.getComponent().getClassName());
        // Tapping the second row opens that user's profile, uid 3.
        assertEquals(3, next.getIntExtra("UID", 0));
    }

    @Test
    public void scoreAndSystemMessagesComeFromTheServer() throws Exception {
        MeLogin.login("zhangwei", "123456");
        ActivityMyScore score = Robolectric.setupActivity(ActivityMyScore.class);
        TextView scoreText = (TextView) score.findViewById(R.id.tv_score);
        // The score loads asynchronously; an empty text means it hasn't arrived yet.
        TestSupport.waitFor(() -> scoreText.getText().length() > 0);
        assertEquals("320", scoreText.getText().toString());
        score.findViewById(R.id.tv_score_transfer).performClick();
        assertEquals(ActivityScoreTransfer.class.getName(),
                shadowOf(score).getNextStartedActivity().getComponent().getClassName());
        score.findViewById(R.id.tv_bind_account).performClick();
        // A one-element array lets the lambda keep a value between polls. Each round takes the
        // next started screen and keeps it only if it is the bind screen, so other starts are
        // skipped.
        String[] bind = {null};
        TestSupport.waitFor(() -> {
            Intent started = shadowOf(score).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().endsWith("BindAccountActivity")) {
                bind[0] = started.getComponent().getClassName();
            }
            return bind[0] != null;
        });
        assertEquals("com.quareto.sociax.t4.android.gift.BindAccountActivity", bind[0]);

        SystemMsgListActivity messages = Robolectric.setupActivity(SystemMsgListActivity.class);
        ListView list = (ListView) messages.findViewById(R.id.lv_items);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Each item is the message title and its body joined by a newline.
        assertEquals("认证提醒\n您还没有完成认证，认证后可获得更多服务。", list.getAdapter().getItem(0));
    }
}
