/*
 * Drives the post screens end to end under Robolectric against StubServer. Each test resets the
 * server's store and clears the current user, then logs in and walks from the Me tab to a post's
 * detail screen, its likers list or the comment input. The helpers chain together: openFirstPost
 * yields a loaded ActivityPostDetail, and its clicks start ActivityCommentInput intents that input
 * builds and send fills and submits. Assertions read both the on-screen adapters and the rows
 * StubServer keeps in its weiba_post_comments list, so a change on either side shows up here.
 */
package com.quareto.sociax.t4.android.weiba;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quareto.sociax.modle.AppConfigModel;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.ActivityHomeTest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.weibo.ActivityMyWeibo;
import com.quareto.sociax.unit.AppConfigManager;
import com.quareto.sociax.zhongli.modules.my.PersonalCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.sociax.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts from the Me tab: reading one, its likers, and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    @Before
    public void setUp() {
        // Resetting the store restores the seeded posts and comments, so counts such as the two
        // stored comments checked later hold whatever order the tests run in.
        StubServer.start().store().reset();
        // Clearing the current user makes every test start logged out, so a user left over from an
        // earlier test cannot satisfy the login checks.
        Quareto.setCurrentUser(null);
    }

    /**
     * Counts comments straight from the server's store; the refusal tests expect the two seeded
     * ones, which proves that no request got through.
     */
    private static int serverComments() {
        return StubServer.start().store().list("weiba_post_comments").size();
    }

    /**
     * The newest comment is the last element, because new rows are appended to the store's list;
     * the tests call this only after a send has stored one.
     */
    private static JsonObject lastServerComment() {
        com.google.gson.JsonArray all = StubServer.start().store().list("weiba_post_comments");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /** Logs in, opens 我的微博 from the Me tab and its first post (the newest): its detail screen. */
    private static ActivityPostDetail openFirstPost() throws Exception {
        // The type extra opens the home directly on the Me tab, where the post count and the row
        // leading to the user's posts are shown.
        Intent homeIntent = ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_MY);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, homeIntent).setup().visible().get();
        TextView count = home.findViewById(R.id.tv_count_weibo);
        waitFor(() -> "2".contentEquals(count.getText()));
        assertEquals("2", count.getText().toString());
        // Under Robolectric the click only records the started intent, so each following screen is
        // built by hand from that intent.
        home.findViewById(R.id.rl_myweibo).performClick();
        Intent mine = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMyWeibo.class.getName(), mine.getComponent().getClassName());
        ActivityMyWeibo myWeibo = Robolectric.buildActivity(ActivityMyWeibo.class, mine).setup().get();
        ListView posts = (ListView) myWeibo.findViewById(R.id.lv_items);
        waitFor(() -> posts.getAdapter().getCount() == 2);
        assertEquals("新品体验分享", posts.getAdapter().getItem(0));
        assertEquals("周末团建去哪儿", posts.getAdapter().getItem(1));
        // Position 1 is the older of the two posts; its intent carries post_id 1, so the returned
        // screen always shows post 1.
        posts.performItemClick(null, 1, 0);
        Intent detail = shadowOf(myWeibo).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("post_id", 0));
        ActivityPostDetail screen = Robolectric.buildActivity(ActivityPostDetail.class, detail).setup().get();
        // getPost() stays null until the detail request returns, so the wait ensures the title,
        // the like count and the comments are filled before callers read them.
        waitFor(() -> screen.detailFragment.getPost() != null);
        return screen;
    }

    private static ActivityCommentInput input(Intent intent) {
        // Runs the full create, start and resume cycle on the given intent, since a started
        // activity is never created on its own here.
        return Robolectric.buildActivity(ActivityCommentInput.class, intent).setup().get();
    }

    /**
     * Sets the text, taps the title bar's right button to send, then runs queued main-looper tasks
     * so that toasts and dialogs raised by the click exist on return; server replies can still
     * come later, hence the waitFor calls in the tests.
     */
    private static void send(ActivityCommentInput input, String text) {
        ((EditText) input.findViewById(R.id.et_send_content)).setText(text);
        input.getRightButton().performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aCommentSentOnASeededPostShowsUnderItAndOnTheServer() throws Exception {
        // Follows one comment through the whole loop: a comment stored for post 1 with the
        // logged-in user's uid 2, the list refreshed by the returned result, a reply stored with
        // an @ prefix and the replied author's to_uid, and a reload from the more menu.
        ActivityPostDetail detail = openFirstPost();
        assertEquals("周末团建去哪儿", ((TextView) detail.findViewById(R.id.tv_post_title)).getText().toString());
        assertEquals("2人赞过", ((TextView) detail.findViewById(R.id.tv_post_digg)).getText().toString());
        ListView comments = (ListView) detail.findViewById(R.id.lv_items);
        assertEquals(1, comments.getAdapter().getCount());
        assertEquals("zhangwei：推荐去莫干山。", comments.getAdapter().getItem(0));

        detail.findViewById(R.id.tv_post_comment).performClick();
        // The comment button starts the input for a result, which is why RESULT_OK has to be
        // delivered back to the detail by hand below.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ActivityCommentInput.class.getName(), request.intent.getComponent().getClassName());
        ActivityCommentInput input = input(request.intent);
        send(input, "我报名");
        waitFor(input::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());
        assertEquals("我报名", lastServerComment().get("content").getAsString());
        assertEquals(1, lastServerComment().get("post_id").getAsInt());
        assertEquals(2, lastServerComment().get("uid").getAsInt());

        // The detail reloads its comments when this result arrives; the list then grows from one
        // row to two.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("lina：我报名", comments.getAdapter().getItem(1));

        // A tap on a comment replies to it: the reply names its author, on the app and the server.
        comments.performItemClick(null, 0, 0);
        // Tapping the comment at position 0 opens the input set up as a reply, which shows only in
        // the hint and leaves the text empty.
        ActivityCommentInput reply = input(shadowOf(detail).getNextStartedActivityForResult().intent);
        assertEquals("回复zhangwei：", ((EditText) reply.findViewById(R.id.et_send_content)).getHint().toString());
        send(reply, "好主意");
        waitFor(reply::isFinishing);
        // The hint reads without an @ while the stored content puts @ before the name, so both
        // formats are checked.
        assertEquals("回复@zhangwei：好主意", lastServerComment().get("content").getAsString());
        assertEquals(1, lastServerComment().get("to_uid").getAsInt());

        // The "more" menu: once the post is loaded, it offers to reload it.
        ViewGroup bar = (ViewGroup) ((ViewGroup) detail.getCustomTitle().getTitleView()).getChildAt(0);
        // The menu button is found as the last child of the title bar's first child; changing the
        // custom title layout breaks this lookup.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.findViewById(R.id.listView);
        assertEquals("刷新", items.getAdapter().getItem(0));
        // A real row view from the adapter is passed, so the menu's item listener gets the kind of
        // view a tap would give it.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        // The reply's result was never fed back, so only this reload brings it in, making three
        // rows.
        waitFor(() -> comments.getAdapter().getCount() == 3);
        assertEquals("lina：回复@zhangwei：好主意", comments.getAdapter().getItem(2));
    }

    @Test
    public void theLikersListShowsTheSeededLikersAndOpensTheirProfile() throws Exception {
        ActivityPostDetail detail = openFirstPost();
        // Tapping the like count opens ActivityPostCommon, which lists the two seeded likers in
        // store order; tapping row 1 opens that user's profile with UID 1.
        detail.findViewById(R.id.tv_post_digg).performClick();
        Intent likersIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityPostCommon.class.getName(), likersIntent.getComponent().getClassName());
        ActivityPostCommon likers = Robolectric.buildActivity(ActivityPostCommon.class, likersIntent).setup().get();
        ListView list = (ListView) likers.findViewById(R.id.lv_items);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("wangqiang", list.getAdapter().getItem(0));
        assertEquals("zhangwei", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 0);
        Intent profile = shadowOf(likers).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(1, profile.getIntExtra("UID", 0));
    }

    /**
     * True only while the newest dialog is still showing, so a dialog that was shown and dismissed
     * earlier reads as false.
     */
    private static boolean sendingDialogUp() {
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    /**
     * Builds a post-comment input intent with no detail screen behind it.
     */
    private static Intent commentOn(int postId) {
        return new Intent().putExtra("type", "post_comment").putExtra("id", postId);
    }

    @Test
    public void anEmptyOrTooLongCommentIsRefusedWithoutARequest() throws Exception {
        // The returned intent is discarded; the call is kept only for the login it performs.
        ActivityHomeTest.loginIntent();
        ActivityCommentInput input = input(commentOn(1));
        // Text made only of spaces counts as empty and is refused before any request.
        send(input, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(sendingDialogUp());

        StringBuilder tooLong = new StringBuilder();
        // 141 characters, one more than the default limit of 140.
        for (int i = 0; i < 141; i++) tooLong.append('字');
        send(input, tooLong.toString());
        assertEquals("内容不能超过140字", ShadowToast.getTextOfLatestToast());
        assertFalse(sendingDialogUp());

        // With the server's word limit for post comments, that limit counts instead.
        AppConfigModel config = new AppConfigModel();
        config.setWordLimit(new AppConfigModel.WordLimit());
        config.getWordLimit().weibaComment = "5";
        // Saving the config lets the next send read weibaComment = 5, so a six-character text is
        // refused under the server limit instead of the limit of 140.
        AppConfigManager.saveAppConfig(input, config);
        send(input, "六个字的评论");
        assertEquals("内容超出5字", ShadowToast.getTextOfLatestToast());
        assertFalse(sendingDialogUp());
        // The sleep gives any stray request time to reach the server before the store is counted;
        // it must still hold only the two seeded comments.
        Thread.sleep(200);
        assertEquals(2, serverComments());
        // A refused send keeps the screen open so the text can be edited.
        assertFalse(input.isFinishing());
    }

    @Test
    public void aRefusedSendOrAnotherTypeLeavesNoSendingDialogUp() throws Exception {
        ActivityHomeTest.loginIntent();
        // Post 99 is not in the store, so the server refuses the comment: the screen shows the
        // returned message, closes its dialog and stays open.
        ActivityCommentInput gone = input(commentOn(99));
        send(gone, "还在吗");
        waitFor(() -> "帖子不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("帖子不存在或已删除", ShadowToast.getTextOfLatestToast());
        assertFalse(sendingDialogUp());
        assertFalse(gone.isFinishing());

        // With the weibo_comment type, no sending dialog stays up and the post comment list keeps
        // its two rows.
        ActivityCommentInput other = input(new Intent().putExtra("type", "weibo_comment").putExtra("id", 1));
        send(other, "你好");
        assertFalse(sendingDialogUp());
        assertEquals(2, serverComments());
    }
}
