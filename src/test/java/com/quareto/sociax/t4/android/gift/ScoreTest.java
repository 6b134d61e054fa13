/*
 * Exercises score transfers, the gift shop and the gift lists, bound payment accounts, and the
 * shop web page's pay bridge against a stub server whose store holds seeded users, scores and
 * accounts. setUp resets the store, clears the current user and clears PayTask's stubbed answer,
 * so each test logs in again with siteLogin and reads results back from the store through scoreOf
 * and Json. Clicks go through click, which drains the main looper so that posted work runs before
 * any assertion, while server answers are awaited with waitFor.
 */
package com.quareto.sociax.t4.android.gift;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.adapter.BindAccountPresenter;
import com.quareto.sociax.t4.android.jipu.JiPuShopActivity;
import com.quareto.sociax.t4.model.ModelShopGift;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chailease.news.R;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.Json;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;
import static com.quareto.sociax.TestSupport.siteLogin;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    private Store store;

    @Before
    public void setUp() {
        store = StubServer.start().store();
        store.reset();
        Quareto.setCurrentUser(null);
        // PayTask's answer is cleared before each test and again in tearDown, so a paid answer set
        // by one test never carries into another.
        PayTask.setAnswer(null);
    }

    @After
    public void tearDown() {
        PayTask.setAnswer(null);
    }

    private int scoreOf(int uid) {
        // A missing score reads as -1, which no seeded balance matches, so such a user fails the
        // numeric checks instead of passing as zero.
        return Json.num(store.user(uid), "score", -1);
    }

    private static void click(View view) {
        view.performClick();
        // Draining the main looper runs the handlers and dialogs that the click posted, so the
        // next line sees their effect.
        ShadowLooper.idleMainLooper();
    }

    // ---- score transfer ----

    /** Picks the receiver by name in the picker the transfer screen opens and hands it back. */
    private static void pickReceiver(ActivityScoreTransfer transfer, String name) throws Exception {
        // Tapping the receiver field must start the picker with "from" set to 2, and the picker
        // answers with result code 201.
        click(transfer.findViewById(R.id.tv_receiver_nickname));
        Intent open = shadowOf(transfer).getNextStartedActivity();
        assertEquals(ActivityFindGiftReceiver2.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("from", 0));
        ActivityFindGiftReceiver2 picker = Robolectric.buildActivity(ActivityFindGiftReceiver2.class, open).setup().get();
        ListView list = picker.findViewById(R.id.lv_receivers);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Rows are matched by equality of the adapter item with the name.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) row = i;
        }
        list.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        assertEquals(201, shadowOf(picker).getResultCode());
        // Robolectric does not deliver activity results itself, so the picker's result intent is
        // handed to the transfer screen by hand.
        shadowOf(transfer).receiveResult(open, 201, shadowOf(picker).getResultIntent());
    }

    @Test
    public void transferMovesScoreToTheReceiver() throws Exception {
        siteLogin("zhangwei", "123456");
        ActivityScoreTransfer transfer = Robolectric.setupActivity(ActivityScoreTransfer.class);
        pickReceiver(transfer, "lina");
        assertEquals("lina", ((TextView) transfer.findViewById(R.id.tv_receiver_nickname)).getText().toString());
        ((EditText) transfer.findViewById(R.id.et_count_of_score)).setText("100");
        ((EditText) transfer.findViewById(R.id.et_remark)).setText("谢谢帮忙");
        click(transfer.findViewById(R.id.btn_transfer_now));
        waitFor(transfer::isFinishing);
        assertEquals("转赠成功", ShadowToast.getTextOfLatestToast());
        // zhangwei (uid 1) gives 100: he drops to 220 from a seeded 320, and lina (uid 2) rises
        // from 150 to 250.
        assertEquals(220, scoreOf(1));
        assertEquals(250, scoreOf(2));
        assertEquals("谢谢帮忙", Json.str(store.list("score_transfers").get(0).getAsJsonObject(), "desc"));
        // Other screens learn that the score changed through this broadcast, the first one the
        // application sent in this test.
        assertEquals("update_score_detail",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void transferAboveTheServersScoreIsRefusedAndShown() throws Exception {
        siteLogin("wangqiang", "654321");
        store.user(3).addProperty("score", 5); // spent elsewhere since this screen read 20
        ActivityScoreTransfer transfer = Robolectric.setupActivity(ActivityScoreTransfer.class);
        pickReceiver(transfer, "lina");
        ((EditText) transfer.findViewById(R.id.et_count_of_score)).setText("20");
        click(transfer.findViewById(R.id.btn_transfer_now));
        // The toast quotes the server's balance, 5, rather than the 20 the screen read, and both
        // balances stay unchanged.
        waitFor(() -> "积分不足，当前积分5".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分不足，当前积分5", ShadowToast.getTextOfLatestToast());
        assertFalse(transfer.isFinishing());
        assertEquals(5, scoreOf(3));
        assertEquals(150, scoreOf(2));
    }

    @Test
    public void theAmountIsHeldToTheUsersScoreAndEmptyFieldsAreRefused() throws Exception {
        siteLogin("wangqiang", "654321");
        ActivityScoreTransfer transfer = Robolectric.setupActivity(ActivityScoreTransfer.class);
        // With nothing filled in, the receiver is checked first; the count check shows only once a
        // receiver is picked.
        click(transfer.findViewById(R.id.btn_transfer_now));
        assertEquals(transfer.getString(R.string.tip_transfer_empty_receiver), ShadowToast.getTextOfLatestToast());
        pickReceiver(transfer, "zhangwei");
        click(transfer.findViewById(R.id.btn_transfer_now));
        assertEquals(transfer.getString(R.string.tip_transfer_empty_count), ShadowToast.getTextOfLatestToast());
        EditText count = transfer.findViewById(R.id.et_count_of_score);
        // wangqiang holds 20 points, so entering 50 is clamped to 20 and a tip toast is shown.
        count.setText("50");
        assertEquals("20", count.getText().toString());
        assertEquals(transfer.getString(R.string.tip_max_transfer_score), ShadowToast.getTextOfLatestToast());
        // a count too large for a number is held the same way, pasted whole or after two digits
        count.setText("99999999999");
        assertEquals("20", count.getText().toString());
        count.setText("12");
        count.getText().append("999999999999");
        assertEquals("20", count.getText().toString());
    }

    // ---- gifts ----

    @Test
    public void theShopListsTheGiftsAndADetailLeadsToItsShopPage() throws Exception {
        siteLogin("lina", "123456");
        ActivityScoreShop shop = Robolectric.setupActivity(ActivityScoreShop.class);
        ListView list = shop.findViewById(R.id.lv_gifts);
        // The seed has four gifts; the score line appears only after the user's score arrives
        // separately.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(4, list.getAdapter().getCount());
        waitFor(() -> ((TextView) shop.findViewById(R.id.tv_my_score)).length() > 0);
        assertEquals("我的积分：150", ((TextView) shop.findViewById(R.id.tv_my_score)).getText().toString());
        // Position 1 opens the second gift; the detail receives it as the Serializable extra
        // "modelGift".
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(ActivityGiftDetail.class.getName(), open.getComponent().getClassName());

        // The home's gift strip hands over a gift holding only its id.
        ModelShopGift onlyId = new ModelShopGift();
        // Only the id is copied, so the detail must fetch the name, "蓝牙耳机", from the server
        // itself.
        onlyId.setId(((ModelShopGift) open.getSerializableExtra("modelGift")).getId());
        ActivityGiftDetail detail = Robolectric.buildActivity(ActivityGiftDetail.class,
                new Intent().putExtra("modelGift", onlyId)).setup().get();
        TextView name = detail.findViewById(R.id.tv_gift_name);
        waitFor(() -> name.length() > 0);
        assertEquals("蓝牙耳机", name.getText().toString());
        click(detail.findViewById(R.id.bt_exchange));
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(JiPuShopActivity.class.getName(), page.getComponent().getClassName());
        // The exchange button hands the gift id, 2, to the shop page as the String extra "id".
        assertEquals("2", page.getStringExtra("id"));
    }

    @Test
    public void myGiftsPopupOpensTheSentAndReceivedLists() throws Exception {
        siteLogin("zhangwei", "123456");
        ActivityScoreShop shop = Robolectric.setupActivity(ActivityScoreShop.class);
        // The right text of the custom title opens the my-gifts popup, and choosing an entry
        // dismisses it.
        click(shop.getCustomTitle().getRightText());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        click(popup.getContentView().findViewById(R.id.tv_received_gift));
        assertFalse(popup.isShowing());
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(ActivityUserGift.class.getName(), open.getComponent().getClassName());
        // The list opens for the logged-in user's own uid, 1 for zhangwei.
        assertEquals(1, open.getIntExtra("uid", 0));

        ActivityUserGift received = Robolectric.buildActivity(ActivityUserGift.class, open).setup().get();
        ListView list = received.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 3); // two gifts and the footer
        assertEquals("电影兑换券", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text1)).getText());
        assertTrue(((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString().startsWith("来自 wangqiang"));

        // The same intent with gift_type "send" switches to the sent list; a count of 2 is one
        // gift plus the footer.
        ActivityUserGift sent = Robolectric.buildActivity(ActivityUserGift.class,
                new Intent(open).putExtra("gift_type", "send")).setup().get();
        ListView sentList = sent.findViewById(R.id.listView);
        waitFor(() -> sentList.getAdapter().getCount() == 2);
        assertTrue(((TextView) sentList.getAdapter().getView(0, null, sentList).findViewById(android.R.id.text2)).getText().toString().startsWith("送给 lina"));
    }

    // ---- bound accounts ----

    private BindAccountActivity openBindAccounts() throws Exception {
        Activity from = Robolectric.setupActivity(ActivityScoreShop.class);
        BindAccountPresenter.open(from);
        // A one-element array lets the lambda keep the intent; any other activity started
        // meanwhile is taken from the queue and skipped until the bind screen's intent appears.
        Intent[] open = new Intent[1];
        waitFor(() -> (open[0] = shadowOf(from).getNextStartedActivity()) != null
                && open[0].getComponent().getClassName().equals(BindAccountActivity.class.getName()));
        return Robolectric.buildActivity(BindAccountActivity.class, open[0]).setup().get();
    }

    @Test
    public void bindingAnAlipayAccountShowsItBound() throws Exception {
        siteLogin("zhangwei", "123456");
        BindAccountActivity screen = openBindAccounts();
        // A bound account shows its button and an unbound one hides it, so Alipay starts unbound.
        assertEquals(View.GONE, screen.mAlipayBT.getVisibility());
        assertEquals(View.VISIBLE, screen.mWeChatBT.getVisibility()); // bound in the seed

        click(screen.findViewById(R.id.uv_bind_zhifubao));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals("支付宝账号绑定", ((TextView) content.findViewById(R.id.tv_top_up_title)).getText().toString());
        ((EditText) content.findViewById(R.id.et_top_up_edit)).setText("zhangwei@alipay");
        click(content.findViewById(R.id.bt_top_up_confirm));
        waitFor(() -> screen.mAlipayBT.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.mAlipayBT.getVisibility());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The account is saved on the server under uid "1", not only on the screen.
        assertEquals("zhangwei@alipay", Json.str(store.find("bound_accounts", "uid", "1"), "alipay"));

        // Opened again, the screen shows the server's state.
        assertEquals(View.VISIBLE, openBindAccounts().mAlipayBT.getVisibility());
    }

    @Test
    public void unbindingAndBlankAccounts() throws Exception {
        siteLogin("zhangwei", "123456");
        BindAccountActivity screen = openBindAccounts();
        // Tapping the bound WeChat button unbinds it, and the server's field becomes empty.
        click(screen.mWeChatBT);
        waitFor(() -> screen.mWeChatBT.getVisibility() == View.GONE);
        assertEquals(View.GONE, screen.mWeChatBT.getVisibility());
        assertEquals("", Json.str(store.find("bound_accounts", "uid", "1"), "wechat"));

        click(screen.findViewById(R.id.uv_bind_weixin));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("请输入微信账号", ((EditText) content.findViewById(R.id.et_top_up_edit)).getHint().toString());
        ((EditText) content.findViewById(R.id.et_top_up_edit)).setText("   ");
        click(content.findViewById(R.id.bt_top_up_confirm));
        assertEquals("账户不能为空~", ShadowToast.getTextOfLatestToast());
        assertEquals("", Json.str(store.find("bound_accounts", "uid", "1"), "wechat"));
    }

    // ---- the shop ----

    /** The order the shop page's button of that id hands to the android_pay bridge. */
    private static String pageOrder(String url, String buttonId) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            String html = response.body().string();
            // The pattern captures the double-quoted argument of control.android_pay in the button
            // with that id, allowing backslash escapes inside it; the replacements then undo the
            // escaped quotes, the HTML apostrophe entity and the doubled backslashes.
            Matcher m = Pattern.compile("id=\"" + buttonId + "\" onclick='control\\.android_pay\\(\"((?:[^\"\\\\]|\\\\.)*)\"\\)'").matcher(html);
            assertTrue(html, m.find());
            return m.group(1).replace("\\\"", "\"").replace("&#39;", "'").replace("\\\\", "\\");
        }
    }

    private static void pay(JiPuShopActivity shop, String order) throws Exception {
        // The bridge registered under the name "control" is invoked through reflection, as the
        // page's JavaScript would call it.
        Object bridge = shadowOf((WebView) shop.findViewById(R.id.wv_about_us)).getJavascriptInterface("control");
        Method pay = bridge.getClass().getMethod("android_pay", String.class);
        pay.invoke(bridge, order);
        // The pay result is posted to the main thread, so the looper is drained before the page's
        // last URL is read.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aPaymentFromTheShopPageEndsUnpaid() throws Exception {
        siteLogin("lina", "123456");
        JiPuShopActivity shop = Robolectric.buildActivity(JiPuShopActivity.class,
                new Intent().putExtra("id", "2")).setup().get();
        WebView web = shop.findViewById(R.id.wv_about_us);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.SITE_URL + "shop/Item/detail/id/2/oauth_token/"));

        pay(shop, pageOrder(url, "alipay_2"));
        // With no stubbed answer, the Alipay path tells the page the order is unpaid.
        assertEquals("javascript:onPayResult(false)", shadowOf(web).getLastLoadedUrl());

        // Reloading the page first makes the later onPayResult URL prove that the WeChat payment
        // sent its own result.
        web.loadUrl(url);
        pay(shop, pageOrder(url, "wechat_2"));
        waitFor(() -> shop.getString(R.string.str_pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shop.getString(R.string.str_pay_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:onPayResult(false)", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPaidAlipayAnswerIsToldToThePageAndTheIndexNeedsTheUsersTokens() throws Exception {
        siteLogin("lina", "123456");
        JiPuShopActivity shop = Robolectric.setupActivity(JiPuShopActivity.class);
        WebView web = shop.findViewById(R.id.wv_about_us);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.SITE_URL + "shop/Index/index/oauth_token/"));
        // With this stubbed Alipay answer the page is told onPayResult(true).
        PayTask.setAnswer("resultStatus={9000};memo={};result={}");
        pay(shop, pageOrder(url, "alipay_4"));
        assertEquals("javascript:onPayResult(true)", shadowOf(web).getLastLoadedUrl());

        // The tokens belong to lina, uid 2; swapping in uid 1 gives a page without pay buttons, so
        // the index needs the user's own tokens.
        String stranger = url.replace("/uid/2", "/uid/1");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(stranger).build()).execute()) {
            assertFalse(response.body().string().contains("android_pay"));
        }
    }
}
