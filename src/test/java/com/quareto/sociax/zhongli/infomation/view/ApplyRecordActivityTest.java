/*
 * Checks the application record and notice screens against StubServer. Each test resets the store,
 * logs in through ApplyFragmentTest.login, opens ApplyRecordActivity with a TYPE_HISTORY of 1023
 * or 1024, and reads the RecyclerView rows after layOut. The paging test adds 25 applications to
 * show a page size of 20 and that a failed load-more asks for the same page again. The error test
 * stops the server, and restartServer brings it back after every test so that later tests find it
 * running.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.zhongli.notify.ApplayHistoryActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.sociax.zhongli.modules.apply.ApplyFragmentTest.layOut;
import static com.quareto.sociax.zhongli.modules.apply.ApplyFragmentTest.login;
import static com.quareto.sociax.zhongli.modules.apply.ApplyFragmentTest.text;
import static com.quareto.sociax.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The application records (1023) and the application notices (1024). */
@RunWith(RobolectricTestRunner.class)
public class ApplyRecordActivityTest {

    @Before
    public void setUp() {
        // Resetting the store also drops rows a test added, such as the 25 extra applications.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    @After
    public void restartServer() {
        // Calling start() here brings the server back after the error test stopped it; the other
        // tests call it too and simply get the running server.
        StubServer.start();
    }

    /**
     * The TYPE_HISTORY extra picks the screen's mode: 1023 for the records, 1024 for the notices.
     */
    private ApplyRecordActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyRecordActivity.class)
                .putExtra("TYPE_HISTORY", type);
        return Robolectric.buildActivity(ApplyRecordActivity.class, intent).setup().get();
    }

    private static String title(ApplyRecordActivity activity) {
        // The title sits in the center view of the custom title bar, which is cast to TextView.
        return ((TextView) activity.getCustomTitle().getCenter()).getText().toString();
    }

    @Test
    public void noticesShowTheApplicantsOfApplicationsAddressedToTheUser() throws Exception {
        // Notices are the applications addressed to the logged-in user, so this login decides
        // which three rows appear.
        login("zhangwei", "123456");
        ApplyRecordActivity activity = open(1024);
        assertEquals("申请通知", title(activity));
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Rows exist as child views only after a layout pass, so the texts are read after layOut.
        layOut(list);
        assertEquals("lina", text(list.getChildAt(0), R.id.tv_apply_name));
        assertEquals("资金用途： 技术改造", text(list.getChildAt(0), R.id.tv_apply_use));
        assertEquals("wangqiang", text(list.getChildAt(1), R.id.tv_apply_name));
        assertEquals("资金金额： 50万以下", text(list.getChildAt(1), R.id.tv_apply_count));
    }

    @Test
    public void recordsArePagedAndLoadMoreFetchesTheNextPage() throws Exception {
        login("lina", "123456");
        // Adds 25 applications for uid 2 with ids 100 to 124 and rising ctime on top of the one
        // seeded record, 26 in all; the first page shows 20 of them.
        for (int i = 0; i < 25; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", 100 + i);
            a.addProperty("uid", 2);
            a.addProperty("ctime", 1765100000L + i);
            a.addProperty("apply_used_id", 1);
            a.addProperty("apply_money_id", 11);
            a.addProperty("apply_cate_id", 21);
            StubServer.start().store().list("applications").add(a);
        }
        ApplyRecordActivity activity = open(1023);
        assertEquals("申请记录", title(activity));
        RecyclerView list = activity.findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(20, list.getAdapter().getItemCount());

        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);
        String token = HttpRequest.getToken();
        // With an invalid token the page-2 request fails with "not logged in", and the list must
        // keep its 20 rows.
        HttpRequest.setOauthToken("expired");
        activity.onLoadMore(refresh);
        waitFor(() -> "not logged in".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, list.getAdapter().getItemCount());

        // After the failed pull-up the next one asks for page 2 again.
        HttpRequest.setOauthToken(token);
        // Page 2 returns the remaining 6, so 20 + 6 = 26; had the failed call moved the page
        // counter on, this call would ask for page 3 and add nothing.
        activity.onLoadMore(refresh);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals(26, list.getAdapter().getItemCount());
        // The last row comes from the second page and uses the same apply_used_id as every added
        // record.
        assertEquals("资金用途： 技术改造", text(lastRow(list), R.id.tv_apply_use));
    }

    private static android.view.View lastRow(RecyclerView list) {
        // Only rows on screen have child views, so the list scrolls to its last position and is
        // laid out again; its last child is then the last item.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layOut(list);
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void applyHistoryScreenShowsTheRowsItsCodeGives() throws Exception {
        login("lina", "123456");
        ApplayHistoryActivity activity = Robolectric.setupActivity(ApplayHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.ry_apply_history);
        // The five rows are read without any wait, so they are present as soon as setup returns.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("申请记录", ((TextView) activity.getCustomTitle().getCenter()).getText().toString());
    }

    @Test
    public void anErrorStopsTheSpinnerAndShowsTheErrorState() throws Exception {
        login("lina", "123456");
        ApplyRecordActivity activity = open(1023);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // The one seeded record for this user confirms that the first load succeeded before the
        // network is cut.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        EmptyLayout empty = activity.findViewById(R.id.empty_layout);
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart_refresh_layout);

        // With the server stopped the refresh fails at the network level; the spinner must stop
        // and the empty layout must switch to NETWORK_ERROR.
        StubServer.start().stop();
        refresh.autoRefresh();
        waitFor(() -> "网络错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("网络错误!", ShadowToast.getTextOfLatestToast());
        assertFalse(refresh.isRefreshing());
        assertEquals(EmptyLayout.NETWORK_ERROR, empty.getErrorType());
    }
}
