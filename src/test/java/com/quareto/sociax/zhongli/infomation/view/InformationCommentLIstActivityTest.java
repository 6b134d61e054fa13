/*
 * Tests the information comment list and the screens of received comments and likes, using a real
 * login. setUp resets StubServer, authorizes a seeded account through Api.Oauth, copies the tokens
 * into both HttpRequest and DataRequestCallback, and loads the current user from getMyInfo.
 * Requests from the activities and from direct Api calls therefore carry the same credentials.
 * open builds the list for one item and lays out its RecyclerView so that view holders can be
 * read, post drives the CommentDialog fragment, and the checks read both the adapter and the
 * store's information_comments and informations lists.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.thinksnsbase.network.DataRequestCallback;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.zhongli.notify.module.ZlDigListBean;
import com.quareto.sociax.zhongli.notify.module.ZlcommentListBean;
import com.quareto.sociax.zhongli.notify.view.ZhongliCommentListActivity;
import com.quareto.sociax.zhongli.notify.view.ZhongliDigListActiivty;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import chailease.news.R;
import stubserver.Handler;
import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quareto.sociax.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformationCommentLIstActivityTest {

    /**
     * Set by open and reused by post and by the checks within the same test.
     */
    private InformationCommentLIstActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        JSONObject d = new JSONObject(new Api.Oauth().authorize("zhangwei", "123456")).getJSONObject("data");
        // The chained assignment stores the token in DataRequestCallback's static field and passes
        // the same value to HttpRequest, so both keep the token.
        HttpRequest.setOauthToken(DataRequestCallback.oauthToken = d.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(DataRequestCallback.oauthTokenSecret = d.getString("oauth_token_secret"));
        // The account's own profile becomes the current user; one test clears it again to cover
        // having no user in memory.
        Quareto.setCurrentUser(new ModelUser(new JSONObject(new Api.ContactListApi().getMyInfo())));
    }

    private void open(int id) throws Exception {
        activity = Robolectric.buildActivity(InformationCommentLIstActivity.class,
                new Intent().putExtra("INFORMATION_ID", id)).setup().get();
        list = activity.findViewById(R.id.ry_infomation_comment);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // measure(0, 0) passes unspecified specs, and the fixed 1080 by 4000 layout leaves room
        // for every row, so findViewHolderForAdapterPosition finds them all.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }

    private JsonArray serverComments() {
        return StubServer.start().store().list("information_comments");
    }

    private void post(String text) throws Exception {
        // The comment button adds the dialog fragment under the tag commentDialog; idling the
        // looper commits it so the lookup finds it.
        activity.findViewById(R.id.tv_comment).performClick();
        ShadowLooper.idleMainLooper();
        CommentDialog dialog = (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        View root = dialog.getView();
        ((EditText) root.findViewById(R.id.et_comment_conent)).setText(text);
        // Returns right after the tap while the reply comes later, so callers wait or sleep before
        // checking.
        root.findViewById(R.id.tv_post).performClick();
    }

    @Test
    public void showsHotAndNewCommentsNewestFirst() throws Exception {
        open(1);
        // one header (the hot comments) and the item's two comments
        assertEquals(3, list.getAdapter().getItemCount());
        // Position 0 is the header, so position 1 holds the newest comment.
        TextView first = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment_content);
        assertEquals("欢迎大家讨论。", first.getText().toString());
    }

    @Test
    public void postedCommentShowsAtTheTopAndOnTheServer() throws Exception {
        open(1);
        // The surrounding spaces are trimmed before storing, and the stored uid is 1, the
        // logged-in account.
        post("  写得很好  ");
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Two seeded comments plus this one make 3; the new one is last in the store but first
        // under the header on screen.
        assertEquals(3, serverComments().size());
        JsonObject saved = serverComments().get(2).getAsJsonObject();
        assertEquals("写得很好", Json.str(saved, "content"));
        assertEquals(1, Json.num(saved, "uid", 0));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView top = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_comment_content);
        assertEquals("写得很好", top.getText().toString());
        // The item's comment_count rises to 3 as well.
        assertEquals(3, Json.num(StubServer.start().store().find("informations", "id", "1"), "comment_count", 0));
    }

    @Test
    public void twoCommentsSentBeforeTheFirstReplyBothShow() throws Exception {
        open(1);
        StubServer server = StubServer.start();
        // The real handler is wrapped so that the first reply waits until the second comment has
        // been sent; the finally block puts the real handler back.
        Handler real = server.handler("Information", "comment");
        CountDownLatch secondSent = new CountDownLatch(1);
        server.register("Information", "comment", r -> {
            secondSent.await(5, TimeUnit.SECONDS); // a slow network: no answer before the second is sent
            return real.handle(r);
        });
        try {
            post("第一条");
            ShadowLooper.idleMainLooper(); // the dialog closes
            post("第二条");
            secondSent.countDown();
            // Header plus two seeded plus two new comments make 5 rows; the two top positions must
            // hold both new texts in either order, since the replies may finish in any order.
            waitFor(() -> list.getAdapter().getItemCount() == 5);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            Set<String> shown = new HashSet<>();
            for (int i = 1; i <= 2; i++) {
                shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_comment_content)).getText().toString());
            }
            assertEquals(new HashSet<>(Arrays.asList("第一条", "第二条")), shown);
        } finally {
            server.register("Information", "comment", real);
        }
    }

    @Test
    public void emptyCommentIsRefusedWithoutARequest() throws Exception {
        open(1);
        post("   ");
        // Sleeping, then idling, gives a stray request and the toast time to appear before the
        // store is checked for its two comments.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(2, serverComments().size());
    }

    @Test
    public void overlongCommentIsRefused() throws Exception {
        open(1);
        StringBuilder text = new StringBuilder();
        // 2000 characters; only the start of the toast is checked because the limit it names is
        // not fixed here.
        for (int i = 0; i < 2000; i++) text.append('字');
        post(text.toString());
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("内容超出"));
        assertEquals(2, serverComments().size());
    }

    @Test
    public void likedCommentsCountRisesOnceOnly() throws Exception {
        open(1);
        TextView count = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_dig_num);
        assertEquals("1", count.getText().toString());
        // The first like raises the count from 1 to 2 on screen and in comment 2's digg_count; a
        // second tap is refused with a toast and leaves 2.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_dig).performClick();
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is bound again after the like, so the list is laid out again before the holder
        // is fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        count = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_dig_num);
        assertEquals("2", count.getText().toString());
        assertEquals(2, Json.num(StubServer.start().store().find("information_comments", "id", "2"), "digg_count", 0));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_dig).performClick();
        waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, Json.num(StubServer.start().store().find("information_comments", "id", "2"), "digg_count", 0));
    }

    @Test
    public void receivedListsShowWhatOthersDidToMyItems() {
        // Calls the API directly, outside any screen, and parses the returned JSON with Gson into
        // the beans the screens use.
        ZlcommentListBean comments = new Gson().fromJson(
                String.valueOf(new Api.ApiInformationDigg().getCommentList(10, 0)), ZlcommentListBean.class);
        assertEquals(1, comments.getStatus());
        assertEquals(1, comments.getData().size());
        assertEquals("行业数据很有参考价值。", comments.getData().get(0).getContent());
        assertEquals("lina", comments.getData().get(0).getUser().getUname());
        assertEquals(1, comments.getData().get(0).getSource().getId());

        ZlDigListBean diggs = new Gson().fromJson(
                String.valueOf(new Api.ApiInformationDigg().getDiggList(10, 0)), ZlDigListBean.class);
        assertEquals(2, diggs.getData().size());
        // newest first: lina liked my comment, then my item 2
        ZlDigListBean.DataBean onComment = diggs.getData().get(0), onItem = diggs.getData().get(1);
        // A like on a comment carries the comment under information, with no main and a row_id of
        // 1; a like on an item carries the item's id.
        assertNull(onComment.getInformation().getMain());
        assertEquals(1, onComment.getInformation().getRow_id());
        assertEquals("欢迎大家讨论。", onComment.getInformation().getContent());
        assertEquals(2, onItem.getInformation().getId());
        assertEquals("lina", onItem.getUser().getUname());
    }

    @Test
    public void receivedListsNeedALogin() {
        // Clearing only the HttpRequest token is enough for the server to answer with a status
        // other than 1.
        HttpRequest.setOauthToken(null);
        ZlcommentListBean comments = new Gson().fromJson(
                String.valueOf(new Api.ApiInformationDigg().getCommentList(10, 0)), ZlcommentListBean.class);
        assertTrue(comments.getStatus() != 1);
    }

    /** Opens a received list (comments or likes) and lays out its rows. */
    private static RecyclerView receivedRows(Class<? extends Activity> screen) throws Exception {
        // Built without an intent; rows exist once the first load arrives and the fixed layout has
        // run.
        RecyclerView rows = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.recycler);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    @Test
    public void theReceivedCommentsScreenListsThemAndOpensTheItem() throws Exception {
        RecyclerView rows = receivedRows(ZhongliCommentListActivity.class);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString().contains("行业数据很有参考价值。"));
        row.performClick();
        // The list's context is the activity hosting it, which holds the intent the row click
        // started.
        Intent item = shadowOf((Activity) rows.getContext()).getNextStartedActivity();
        assertEquals(com.quareto.sociax.t4.android.info.InformationDetailsActivity.class.getName(), item.getComponent().getClassName());
        // The row opens the details of the item the comment belongs to, with id 1.
        assertEquals(1, item.getIntExtra("id", 0));
    }

    @Test
    public void theReceivedLikesListWithNoUserLoggedInNamesTheCommentsAuthor() throws Exception {
        Quareto.setCurrentUser(null); // as the code allows for: no user in memory, the tokens kept
        RecyclerView rows = receivedRows(ZhongliDigListActiivty.class);
        TextView onComment = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_describe);
        // The sentence names the liker and the author of the comment from the returned data, so it
        // can be built with no current user.
        assertEquals("lina 赞了 zhangwei 的评论", onComment.getText().toString());
    }
}
