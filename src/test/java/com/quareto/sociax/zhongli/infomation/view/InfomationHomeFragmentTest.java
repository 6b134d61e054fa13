/*
 * Exercises the information tab of ActivityHome against StubServer. loginToHome logs in, builds
 * the home through setup and waits until the banner holds ads, and every test reads the tab only
 * after that. The tests cover the tab bar and fragment switching, the seeded sections, reloads by
 * pull-to-refresh or TagChangedEvent, read marking through an InformationDetailBean event, the
 * notice bar for one identity, and the screens its links start. The ActivityController is kept in
 * home so that tearDown can pause, stop and destroy it, and no home outlives its test.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.t4.android.function.FunctionAdvertise;
import com.quareto.sociax.t4.android.ActivityHomeTest;
import com.quareto.sociax.t4.model.ModelAds;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.event.TagChangedEvent;
import com.quareto.sociax.zhongli.modules.im_search.SearchActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quareto.sociax.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfomationHomeFragmentTest {

    /**
     * Set by loginToHome and by theTypeExtraOpensItsTab; a test that destroys the home itself sets
     * this to null so tearDown skips it.
     */
    private ActivityController<ActivityHome> home;

    @Before
    public void setUp() {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @After
    public void tearDown() {
        if (home != null) home.pause().stop().destroy();
    }

    /** Logs in through the login screen and opens the home it starts. */
    private ActivityHome loginToHome(String account, String password) throws Exception {
        Intent next = ActivityHomeTest.loginIntent(account, password);
        home = Robolectric.buildActivity(ActivityHome.class, next).setup();
        ActivityHome activity = home.get();
        // Waits until the banner shows at least one ad; the tests read the tab's other blocks only
        // after this.
        waitFor(() -> !ads(activity).getAds().isEmpty());
        return activity;
    }

    private static FunctionAdvertise ads(ActivityHome activity) {
        return (FunctionAdvertise) activity.findViewById(R.id.fc_ads);
    }

    private static String text(ActivityHome activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int items(ActivityHome activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /** The texts of the TextViews under a view, in order. */
    private static List<String> texts(View view) {
        // Collects depth-first with each view before its children, so index 0 under a tab is its
        // first TextView, such as its label.
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text matches too; returns the
        // first match depth-first, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The text color of the row showing this text, once the list has laid it out (else 0). */
    private static int colorOf(View view, String text) {
        // Measures at a fixed width of 720 and an unbounded height, then lays out, so that list
        // rows exist as children before the search; returns 0 when no row shows the text.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        TextView found = findText(view, text);
        return found == null ? 0 : found.getCurrentTextColor();
    }

    @Test
    public void afterLoginHomeShowsTheTabsAndTheSeededHomeData() throws Exception {
        ActivityHome activity = loginToHome("lina", "123456");
        assertEquals(ActivityHome.TAB_INFORMATION, activity.getCurrentTab());
        LinearLayout bar = (LinearLayout) activity.findViewById(R.id.ll_home_tabs);
        // The bar holds six tabs; index 0 is the information tab and index 3 the apply tab.
        assertEquals(6, bar.getChildCount());
        assertEquals("资讯", texts(bar.getChildAt(0)).get(0));
        assertEquals("申请", texts(bar.getChildAt(3)).get(0));

        bar.getChildAt(3).performClick(); // switching tabs hides the information tab and shows apply
        // The fragment switch runs on the main looper, so it is idled before the hidden state is
        // read; the information fragment is hidden rather than removed and shows again on its own
        // tab.
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityHome.TAB_APPLY, activity.getCurrentTab());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_INFORMATION).isHidden());
        bar.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_INFORMATION).isHidden());

        List<String> titles = new ArrayList<>();
        for (ModelAds ad : ads(activity).getAds()) titles.add(ad.getTitle());
        // The titles are compared as one joined string, so the three seeded banners must come in
        // store order.
        assertEquals("[年度金融论坛报名开启, 积分商城新品上架, 融资租赁知识问答]", titles.toString());
        // The seeded data gives 4 gift rows, 3 school rows and 3 goods rows; with gifts present
        // the shop block is visible.
        assertEquals(4, items(activity, R.id.ry_shop));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_shop).getVisibility());

        assertEquals("我的订阅", text(activity, R.id.tv_subscribe));
        List<String> subscribe = texts(activity.findViewById(R.id.ll_subscribe_information));
        assertTrue(subscribe.toString(), subscribe.contains("融资租赁") && subscribe.contains("理财"));
        assertTrue(subscribe.toString(), subscribe.contains("租赁资产证券化的新进展"));
        assertEquals("今日资讯", text(activity, R.id.tv_today_infomation));
        List<String> today = texts(activity.findViewById(R.id.ll_today_information));
        assertTrue(today.toString(), today.contains("行业动态") && today.contains("政策解读") && today.contains("税收优惠政策问答"));
        assertEquals("租赁学院", text(activity, R.id.tv_school));
        assertEquals(3, items(activity, R.id.ry_school));
        assertEquals("好物推荐", text(activity, R.id.tv_goods));
        assertEquals(3, items(activity, R.id.ry_goods));
    }

    @Test
    public void pullToRefreshShowsAChangeMadeOnTheServer() throws Exception {
        ActivityHome activity = loginToHome("lina", "123456");
        StubServer s = StubServer.start();
        // Renames section 10 and adds a fourth banner on the server, changes that only a reload
        // can show.
        s.store().find("information_sections", "id", "10").addProperty("name", "订阅精选");
        JsonObject banner = new JsonObject();
        banner.addProperty("id", 4);
        banner.addProperty("title", "新春活动");
        s.store().list("banners").add(banner);

        ((SmartRefreshLayout) activity.findViewById(R.id.smart_refresh)).autoRefresh();
        // The wait ends on the renamed heading; the banner count of 4 and the stopped spinner then
        // show that the whole tab reloaded.
        waitFor(() -> "订阅精选".equals(text(activity, R.id.tv_subscribe)));
        assertEquals("订阅精选", text(activity, R.id.tv_subscribe));
        assertEquals(4, ads(activity).getAds().size());
        assertFalse(((SmartRefreshLayout) activity.findViewById(R.id.smart_refresh)).isRefreshing());
    }

    @Test
    public void changedTagsReloadTheTab() throws Exception {
        ActivityHome activity = loginToHome("lina", "123456");
        StubServer.start().store().find("information_sections", "id", "10").addProperty("name", "订阅精选");
        // Posting a TagChangedEvent on the default EventBus makes the tab reload, as the new
        // section name shows.
        EventBus.getDefault().post(new TagChangedEvent());
        waitFor(() -> "订阅精选".equals(text(activity, R.id.tv_subscribe)));
        assertEquals("订阅精选", text(activity, R.id.tv_subscribe));
    }

    @Test
    public void homeClosedWhileTwoReloadsRunIsLeftAlone() throws Exception {
        loginToHome("lina", "123456");
        // Two reloads are started and the home is destroyed while they run; any exception thrown
        // on the main thread is collected instead of failing at once.
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        // The replacement handler records exceptions from late callbacks; the finally block puts
        // the old handler back so other tests are not affected.
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // the tag picker and the list it returns to each announce the change
            EventBus.getDefault().post(new TagChangedEvent());
            EventBus.getDefault().post(new TagChangedEvent());
            home.pause().stop().destroy();
            // Nulling home keeps tearDown from destroying the activity a second time.
            home = null;
            // The sleep lets both reload replies arrive, then idling runs their callbacks against
            // the destroyed home.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list prints every collected exception when the assertion fails.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aReadItemIsMarkedReadInItsSection() throws Exception {
        ActivityHome activity = loginToHome("lina", "123456");
        View subscribe = activity.findViewById(R.id.ll_subscribe_information);
        int unread = activity.getResources().getColor(R.color.zhongli_text_black);
        int read = activity.getResources().getColor(R.color.zhongli_hint_gray);
        // Before any event, the item in the subscribed section shows in the unread color.
        assertEquals(unread, colorOf(subscribe, "租赁资产证券化的新进展"));

        InformationDetailBean detail = new InformationDetailBean();
        detail.setId(3);
        // An InformationDetailBean with id 3 marks that item read; the wait polls until its row
        // turns to the read color, while another item keeps the unread color.
        EventBus.getDefault().post(detail);
        waitFor(() -> colorOf(subscribe, "租赁资产证券化的新进展") == read);
        assertEquals(read, colorOf(subscribe, "租赁资产证券化的新进展"));
        assertEquals(unread, colorOf(subscribe, "设备租赁助力中小企业升级"));
    }

    @Test
    public void theNoticeBarShowsOnlyForIdentity4AndOpensTheGroupChat() throws Exception {
        ActivityHome activity = loginToHome("zhangwei", "123456");
        // For this account the bar is hidden at first and appears once the notice loads; while it
        // shows, the divider under the subscriptions is gone.
        waitFor(() -> activity.findViewById(R.id.ll_notice).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_notice).getVisibility());
        assertEquals("本周五下午三点召开客户经理例会，请准时参加。", text(activity, R.id.tv_notice));
        assertEquals(View.GONE, activity.findViewById(R.id.view_divider_subscribe).getVisibility());

        // The click opens the group chat, hides the bar and marks the notice read on the server,
        // so the unread state reports notice as 0.
        activity.findViewById(R.id.ll_notice).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityChat.class.getName(), chat.getComponent().getClassName());
        assertEquals("@TS#C10001", chat.getStringExtra("identify"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_notice).getVisibility());
        // Each poll makes a fresh request, and a failed request counts as not done yet instead of
        // ending the test.
        waitFor(() -> {
            try {
                return new Api.ContactListApi().getUnreadState().contains("\"notice\":0");
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(new Api.ContactListApi().getUnreadState().contains("\"notice\":0"));
    }

    @Test
    public void theTypeExtraOpensItsTab() throws Exception {
        Intent next = ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_APPLY);
        home = Robolectric.buildActivity(ActivityHome.class, next).setup();
        assertEquals(ActivityHome.TAB_APPLY, home.get().getCurrentTab());
        // With the apply tab chosen at start, the information fragment is never added, so the tag
        // lookup returns null.
        assertEquals(null, home.get().getSupportFragmentManager().findFragmentByTag(ActivityHome.TAB_INFORMATION));
    }

    @Test
    public void otherIdentitiesSeeNoNoticeBar() throws Exception {
        ActivityHome activity = loginToHome("lina", "123456");
        // For this account the notice bar stays hidden and the divider stays visible.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_notice).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_divider_subscribe).getVisibility());
    }

    @Test
    public void theTabLeadsToSearchTheTagListsTodaysInformationAndTheGifts() throws Exception {
        ActivityHome activity = loginToHome("lina", "123456");
        activity.findViewById(R.id.tv_search).performClick();
        // The search click's start is read only after idling the main looper.
        ShadowLooper.idleMainLooper();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isAllSearch", false));

        RecyclerView school = (RecyclerView) activity.findViewById(R.id.ry_school);
        // The lists get no layout pass here, so each one is measured at width 720 and laid out by
        // hand before its first row can be clicked.
        school.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        school.layout(0, 0, school.getMeasuredWidth(), school.getMeasuredHeight());
        // Row 0 of the school list opens InformationListActivity with the section title and its
        // TYPE_ID of 3001.
        school.getChildAt(0).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("租赁学院", list.getStringExtra("TITLE"));
        assertEquals(3001, list.getIntExtra("TYPE_ID", 0));

        activity.findViewById(R.id.tv_today_more).performClick();
        Intent today = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodayInformationActivity.class.getName(), today.getComponent().getClassName());

        RecyclerView gifts = (RecyclerView) activity.findViewById(R.id.ry_shop);
        gifts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        gifts.layout(0, 0, gifts.getMeasuredWidth(), gifts.getMeasuredHeight());
        gifts.getChildAt(0).performClick();
        Intent gift = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.quareto.sociax.t4.android.gift.ActivityGiftDetail.class.getName(), gift.getComponent().getClassName());
        activity.findViewById(R.id.tv_shop_more).performClick();
        // As with the search, the main looper is idled before the shop screen's start is read.
        ShadowLooper.idleMainLooper();
        assertEquals(com.quareto.sociax.t4.android.gift.ActivityScoreShop.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
