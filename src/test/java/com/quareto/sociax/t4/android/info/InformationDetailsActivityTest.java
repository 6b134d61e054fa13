/*
 * Robolectric tests of the information detail screen against the stub server. setUp authorizes
 * "zhangwei" through the Api, stores the OAuth token and secret in HttpRequest, sets the current
 * user, and opens item 28. Tests wait for HTML passed to the WebView or for count text to change.
 * They then check the stub store's tables: information_reads, informations and
 * information_comments.
 */
package com.quareto.sociax.t4.android.info;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.zhongli.modules.contact.ContactFragmentTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import chailease.news.R;
import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.siteLogin;
import static com.quareto.sociax.TestSupport.waitFor;

/** Reading an item: its content and title, liking it, and going on to the next one. */
@RunWith(RobolectricTestRunner.class)
public class InformationDetailsActivityTest {

    private InformationDetailsActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        // authorize returns the response as JSON text. Its "data" object holds the token pair and
        // the user fields that ModelUser reads.
        JSONObject data = new JSONObject(new Api.Oauth().authorize("zhangwei", "123456")).getJSONObject("data");
        HttpRequest.setOauthToken(data.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(data.getString("oauth_token_secret"));
        // All of this is done before the activity is built, because setup() already starts the
        // item's requests.
        Quareto.setCurrentUser(new ModelUser(data));
        Intent intent = new Intent(Quareto.getContext(), InformationDetailsActivity.class)
                .putExtra("id", 28).putExtra("subject", "租赁保证金的作用").putExtra("tagName", "租赁学院");
        activity = Robolectric.buildActivity(InformationDetailsActivity.class, intent).setup().get();
    }

    private String title() {
        // Reads the title from the custom title bar's center view, cast to TextView.
        return ((TextView) activity.getCustomTitle().getCenter()).getText().toString();
    }

    private String shownHtml() {
        // Returns "" before anything has been loaded, so the contains checks inside waitFor never
        // see null.
        ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) activity.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL();
        return last == null ? "" : last.data;
    }

    /** The title bar's right button, the "more" icon. */
    private android.view.View moreIcon() {
        // The bar is taken to be the center view's parent, and its last child the icon, so this
        // depends on the bar's child order.
        android.view.ViewGroup bar = (android.view.ViewGroup) activity.getCustomTitle().getCenter().getParent();
        return bar.getChildAt(bar.getChildCount() - 1);
    }

    @Test
    public void anItemOpensWithItsContentAndTitle() throws Exception {
        waitFor(() -> shownHtml().contains("租赁保证金的作用：课程正文。"));
        assertTrue(shownHtml().contains("<p>租赁保证金的作用：课程正文。</p>"));
        // The title comes from the loaded item, not from the "tagName" extra passed in setUp.
        assertEquals("入门课程", title());
        // Opening the item must record a read of item 28 as the second row of information_reads.
        assertEquals(28, Json.num(StubServer.start().store().list("information_reads").get(1).getAsJsonObject(), "information_id", 0));
    }

    @Test
    public void aLikeRaisesTheCountOnTheServer() throws Exception {
        waitFor(() -> shownHtml().contains("课程正文"));
        activity.findViewById(R.id.iv_dig).performClick();
        TextView count = activity.findViewById(R.id.tv_dig_count);
        waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());
        // Both the shown count and the server's digg_count for item 28 go from 0 to 1.
        assertEquals(1, Json.num(StubServer.start().store().find("informations", "id", "28"), "digg_count", 0));
    }

    @Test
    public void nextOpensTheNextItemAndTheFirstHasNoPrevious() throws Exception {
        waitFor(() -> shownHtml().contains("课程正文"));
        TextView last = activity.findViewById(R.id.tv_last);
        // Item 28 comes first, so its previous button starts out not clickable. Moving to the next
        // item makes it clickable.
        assertTrue(!last.isClickable());
        activity.findViewById(R.id.tv_next).performClick();
        waitFor(() -> shownHtml().contains("融资租赁常见问题解答：课程正文。"));
        assertTrue(shownHtml().contains("融资租赁常见问题解答：课程正文。"));
        assertTrue(last.isClickable());
    }

    @Test
    public void goingOnShowsTheNextItemsOwnLikeAndCountsNotThoseOfTheItemLeft() throws Exception {
        siteLogin("lina", "123456"); // she liked item 2
        activity = Robolectric.buildActivity(InformationDetailsActivity.class,
                new Intent(Quareto.getContext(), InformationDetailsActivity.class).putExtra("id", 1)).setup().get();
        TextView comments = activity.findViewById(R.id.tv_comment_count), likes = activity.findViewById(R.id.tv_dig_count);
        ImageView like = activity.findViewById(R.id.iv_dig);
        // Item 1's comment count of "2" shows that its counts have loaded, before the test moves
        // on.
        waitFor(() -> "2".contentEquals(comments.getText()));
        activity.findViewById(R.id.tv_last).performClick(); // item 2: one like, hers, and no comments
        waitFor(() -> "1".contentEquals(likes.getText()));
        // Zero counts show as an empty string, not "0", so the comment count left from item 1 must
        // be cleared.
        assertEquals("", comments.getText().toString());
        assertEquals(R.mipmap.praise_red, shadowOf(like.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.tv_last).performClick(); // item 3: no likes
        waitFor(() -> shownHtml().contains("租赁资产证券化取得新进展"));
        assertEquals("", likes.getText().toString());
        assertEquals(R.mipmap.praise_gray, shadowOf(like.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theMoreMenuWaitsForTheContentThenCopiesTheLinkAndShares() throws Exception {
        moreIcon().performClick();
        // Before the content has loaded, the more icon only toasts a request to wait, and opens no
        // menu.
        assertEquals(activity.getString(R.string.wait_content_loaded), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        waitFor(() -> shownHtml().contains("课程正文"));
        WebView web = activity.findViewById(R.id.wv_content);
        // The shadow WebView never finishes a page by itself. Calling onPageFinished by hand is
        // what lets the menu open.
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        moreIcon().performClick();
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.tv_more_copy).performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copy puts the item's link on the clipboard; it must end with the item's id, 28.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith("information/28"));

        popup.getContentView().findViewById(R.id.tv_share_to_weichat).performClick();
        // Reads the last share handed to the Wechat platform; its title must be the item's
        // subject.
        cn.sharesdk.framework.Platform.ShareParams shared = cn.sharesdk.framework.ShareSDK.getPlatform("Wechat").getLastShare();
        assertEquals("租赁保证金的作用", shared.getTitle());
    }

    @Test
    public void aCommentFromTheDetailPageReachesTheServerAndRaisesTheCount() throws Exception {
        waitFor(() -> shownHtml().contains("课程正文"));
        TextView count = activity.findViewById(R.id.tv_comment_count);
        String before = count.getText().toString();
        // The count shows "" at zero, so an empty text is read as 0.
        int start = before.isEmpty() ? 0 : Integer.parseInt(before);
        activity.findViewById(R.id.tv_comment).performClick();
        // Runs the pending fragment transaction so the comment dialog can be found by its tag.
        ShadowLooper.idleMainLooper();
        com.quareto.sociax.zhongli.infomation.view.CommentDialog dialog = (com.quareto.sociax.zhongli.infomation.view.CommentDialog)
                activity.getSupportFragmentManager().findFragmentByTag("commentDialog");
        ((TextView) dialog.getView().findViewById(R.id.et_comment_conent)).setText("保证金讲得很清楚");
        dialog.getView().findViewById(R.id.tv_post).performClick();
        waitFor(() -> String.valueOf(start + 1).equals(count.getText().toString()));
        assertEquals(String.valueOf(start + 1), count.getText().toString());
        assertTrue(StubServer.start().store().list("information_comments").toString().contains("保证金讲得很清楚"));
    }

    @Test
    public void rightAfterLoginSharingOpensTheFirstPrivateGroupsChatAndTheItemReachesIt() throws Exception {
        com.quareto.tschat.ChatTestSupport.login("lina", "123456"); // not staff; the 消息 tab never opened
        activity = Robolectric.buildActivity(InformationDetailsActivity.class, activity.getIntent()).setup().get();
        // Waits both for the send icon to be enabled and for the group list to hold a "Private"
        // entry. The icon alone could become enabled before the groups have loaded.
        waitFor(() -> activity.findViewById(R.id.iv_send).isEnabled()
                && com.quareto.tschat.teccent_tim.chat.bean.GroupInfo.getInstance().getGroups().get("Private") != null);
        activity.findViewById(R.id.iv_send).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.quareto.sociax.t4.android.chat.ActivityChat.class.getName(), chat.getComponent().getClassName());
        // Sharing must open the chat of group "@TGS#1001", the first private group.
        assertEquals("@TGS#1001", chat.getStringExtra("identify"));
        Robolectric.buildActivity(com.quareto.sociax.t4.android.chat.ActivityChat.class, chat).setup();
        // Opening that chat sends the item. Its subject must appear among the group's message
        // texts.
        waitFor(() -> ContactFragmentTest.groupTexts("@TGS#1001").toString().contains("租赁保证金的作用"));
        assertTrue(ContactFragmentTest.groupTexts("@TGS#1001").toString().contains("租赁保证金的作用"));
    }
}
