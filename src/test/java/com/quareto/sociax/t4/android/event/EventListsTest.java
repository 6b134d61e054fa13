/*
 * Exercises the my-events pager, an event's detail and comment screens, and the location picker
 * against the stub server, logged in as zhangwei. openMyEvents starts EventCategoryActivity with
 * an eCase extra that selects the starting page, and listOf reaches each page's list through the
 * pager adapter's fragment. Some tests change the store or the server's handlers while a test is
 * running; the handler swap is undone in a finally block so that later tests see the original
 * answer. Where the outcome is that nothing changes, the tests idle the looper for a fixed time
 * instead of waiting on a condition.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.quareto.sociax.t4.adapter.EventPagerAdapter;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.component.LazyViewPager;
import com.quareto.sociax.t4.model.EventListModel;
import com.quareto.sociax.t4.model.ModelEventNotifyComment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import chailease.news.R;
import stubserver.Handler;
import stubserver.StubServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.quareto.sociax.t4.android.event.EventTestSupport.loginAs;
import static com.quareto.sociax.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My events (started / joined / followed), an event's details and its comments. */
@RunWith(RobolectricTestRunner.class)
public class EventListsTest {

    @Before
    public void setUp() throws Exception {
        // The store is reset before the login so that the seeded user zhangwei exists when loginAs
        // runs.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        loginAs("zhangwei", "123456");
    }

    /**
     * In these tests eCase 1004 opens the pager on page 2 and 1003 shows the joined list on page
     * 1, and 1002 is used for the started list.
     */
    private static EventCategoryActivity openMyEvents(int eCase) {
        return Robolectric.buildActivity(EventCategoryActivity.class,
                new Intent().putExtra("eCase", eCase)).setup().get();
    }

    private static ListView listOf(EventCategoryActivity activity, int page) {
        LazyViewPager pager = activity.findViewById(R.id.event_vp);
        // This only works once the page's fragment has created its view. Otherwise getView()
        // returns null and the lookup throws.
        return ((EventPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.pull_refresh_list);
    }

    @Test
    public void joinedEventsOpenTheirDetailsAndComments() throws Exception {
        EventCategoryActivity activity = openMyEvents(1003);
        ListView list = listOf(activity, 1);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // zhangwei has joined exactly one seeded event, the salon.
        assertEquals(1, list.getAdapter().getCount());
        EventListModel.DataBean event = (EventListModel.DataBean) list.getAdapter().getItem(0);
        assertEquals("融资租赁行业沙龙", event.getTitle());

        // Position 0 is the salon, whose event id is "1", so the detail intent must carry eid "1".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("1", detailIntent.getStringExtra("eid"));

        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, detailIntent).setup().get();
        TextView title = detail.findViewById(R.id.tv_event_title);
        // The detail fetches the event asynchronously, so a non-empty title marks that the data
        // has arrived.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("融资租赁行业沙龙", title.getText().toString());
        // The count line shows applicants over the limit, one of fifty here.
        assertEquals("1/50人报名", ((TextView) detail.findViewById(R.id.tv_event_count)).getText().toString());
        assertEquals("类型：沙龙", ((TextView) detail.findViewById(R.id.tv_event_cate)).getText().toString());

        detail.findViewById(R.id.tv_event_comments).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("1", comments.getStringExtra("eid"));
    }

    @Test
    public void eachTabShowsItsOwnList() throws Exception {
        EventCategoryActivity activity = openMyEvents(1004);
        LazyViewPager pager = activity.findViewById(R.id.event_vp);
        // Page 2 is the followed list, because eCase 1004 opened the pager there.
        assertEquals(2, pager.getCurrentItem());
        ListView followed = listOf(activity, 2);
        waitFor(() -> followed.getAdapter().getCount() > 0);
        assertEquals("周末徒步", ((EventListModel.DataBean) followed.getAdapter().getItem(0)).getTitle());

        // zhangwei started no event: the started tab says so
        pager.setCurrentItem(0);
        // The empty started list is reported by a toast, which arrives after the fetch, so the
        // test waits on the toast text.
        waitFor(() -> "暂无相关数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, listOf(activity, 0).getAdapter().getCount());
        View started = ((EventPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals(View.VISIBLE, started.findViewById(R.id.no_data_tv).getVisibility());

        // once he has started one, a refresh shows it and takes the no-data line away
        StubServer.start().store().list("events").get(0).getAsJsonObject().addProperty("uid", 1);
        ((SmartRefreshLayout) started.findViewById(R.id.smart_refresh_layout)).autoRefresh();
        // listOf is called again inside the wait because the refresh may replace the adapter, and
        // a reference taken earlier could be stale.
        waitFor(() -> listOf(activity, 0).getAdapter().getCount() > 0);
        assertEquals(1, listOf(activity, 0).getAdapter().getCount());
        assertEquals(View.GONE, started.findViewById(R.id.no_data_tv).getVisibility());
    }

    @Test
    public void anEmptyListArrivingAfterTheScreenClosedIsDropped() throws Exception {
        // the server answers the started list only once the screen is closed
        StubServer server = StubServer.start();
        // The original handler is kept so that the wrapper can delegate to it and the finally
        // block can restore it.
        Handler posts = server.handler("Event", "getMyPost");
        CountDownLatch closed = new CountDownLatch(1);
        // The wrapper blocks the answer until the latch opens, or for at most 5 seconds. If it
        // times out it returns null instead of the real answer.
        server.register("Event", "getMyPost", r -> closed.await(5, TimeUnit.SECONDS) ? posts.handle(r) : null);
        try {
            ActivityController<EventCategoryActivity> controller = Robolectric.buildActivity(EventCategoryActivity.class,
                    new Intent().putExtra("eCase", 1002)).setup();
            LazyViewPager pager = controller.get().findViewById(R.id.event_vp);
            View noData = ((EventPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.no_data_tv);
            // The screen is fully destroyed before the latch opens, so the empty list arrives for
            // a closed screen.
            controller.pause().stop().destroy();
            closed.countDown();
            // Even after the screen is closed, the empty answer still shows the no-data line on
            // the already-built view.
            waitFor(() -> noData.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, noData.getVisibility());
            // No toast is shown for a closed screen, which is the difference from the live case in
            // eachTabShowsItsOwnList.
            assertEquals(0, ShadowToast.shownToastCount());
        } finally {
            // Restoring the handler in finally keeps the blocking wrapper from slowing or breaking
            // later tests that run on the same server.
            server.register("Event", "getMyPost", posts);
        }
    }

    @Test
    public void commentsShowTheEventsSeededCommentsNewestFirst() throws Exception {
        EventCommentActivity activity = Robolectric.buildActivity(EventCommentActivity.class,
                new Intent().putExtra("eid", "1")).setup().get();
        ListView list = activity.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The seeded event "1" has two comments, and the newest of them, by wangqiang, comes
        // first.
        assertEquals(2, list.getAdapter().getCount());
        ModelEventNotifyComment newest = (ModelEventNotifyComment) list.getAdapter().getItem(0);
        assertEquals("请问需要带名片吗？", newest.getContent());
        assertEquals("wangqiang", newest.getUname());
        assertEquals("报名了，期待！", ((ModelEventNotifyComment) list.getAdapter().getItem(1)).getContent());

        // loading more after the oldest brings nothing new and keeps the list
        activity.onLoadMore(null);
        // Nothing changes when the load succeeds, so there is no condition to wait on. Twenty-five
        // rounds of a 20 ms sleep and a main-looper idle give the answer about half a second to
        // arrive.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void commentsOfAMissingEventShowTheServersMessageAndTheEmptyRow() throws Exception {
        EventCommentActivity activity = Robolectric.buildActivity(EventCommentActivity.class,
                new Intent().putExtra("eid", "99")).setup().get();
        // An unknown eid makes the server answer with an error message, and the screen passes that
        // message to a toast.
        waitFor(() -> "活动不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.pull_refresh_list);
        // The list then holds a single placeholder row whose item is null, not the empty list
        // itself.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(null, list.getAdapter().getItem(0));
    }

    @Test
    public void locationIsRefusedUntilTheMapFoundAPlaceThenReturned() throws Exception {
        // create() alone, without setup(), is enough here because only the callbacks and views are
        // needed.
        EventLocationActivity activity = Robolectric.buildActivity(EventLocationActivity.class).create().get();
        // a lookup that fails answers no result
        activity.onRegeocodeSearched(null, 1804);
        activity.onGeocodeSearched(null, 1804);
        // before any fix arrives
        activity.findViewById(R.id.save_tv).performClick();
        assertEquals("定位不够精确", ShadowToast.getTextOfLatestToast());

        // the fix, then the address found for it, which the map's marker shows
        TextView marker = ((MapView) activity.findViewById(R.id.location_map)).getInfoWindowView();
        waitFor(() -> marker.getText().toString().startsWith("上海市"));
        activity.findViewById(R.id.save_tv).performClick();
        assertTrue(activity.isFinishing());
        // On success the screen finishes with result code 1201 and puts the place into the result
        // intent.
        assertEquals(1201, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("上海市", result.getStringExtra("city"));
        assertTrue(result.getStringExtra("place").startsWith("南京东路街道人民大道"));
        // The address begins with the province and the city, both 上海市, so the name appears twice
        // in a row.
        assertTrue(result.getStringExtra("address").startsWith("上海市上海市黄浦区南京东路街道"));
        // The coordinates come back as strings and are compared within 1e-6. The longitude's extra
        // key is spelled "longtitude", and the screen reads it under that spelling.
        assertEquals(31.230416, Double.parseDouble(result.getStringExtra("latitude")), 1e-6);
        assertEquals(121.473701, Double.parseDouble(result.getStringExtra("longtitude")), 1e-6);
    }
}
