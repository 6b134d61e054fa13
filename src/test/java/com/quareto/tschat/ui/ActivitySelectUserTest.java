/*
 * Robolectric tests of the friend picker. Zhangwei logs in to the reset stub server, and the
 * picker opens with a select_type extra. Each test taps rows of its list, presses done, and reads
 * the uids back from the result intent's "user" list. Under 185 every tapped friend is returned
 * and under 133 only the last tap. With nothing chosen, the screen stays open and shows a toast.
 */
package com.quareto.tschat.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.tschat.bean.ModelUser;
import com.tencent.imsdk.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;
import stubserver.StubServer;

import static com.quareto.tschat.ChatTestSupport.login;
import static com.quareto.tschat.ChatTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Picking friends (FragmentSelectUser in ActivitySelectUser). */
@RunWith(RobolectricTestRunner.class)
public class ActivitySelectUserTest {

    private ActivitySelectUser activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        login("zhangwei", "123456");
    }

    @After
    public void tearDown() {
        TIMManager.getInstance().logout(null);
    }

    private void open(int selectType) {
        activity = Robolectric.buildActivity(ActivitySelectUser.class, new Intent(Quareto.getContext(), ActivitySelectUser.class)
                .putExtra("select_type", selectType)).setup().get();
        list = (ListView) activity.findViewById(R.id.listView);
        // Zhangwei has two friends in the seed data, lina (2) and wangqiang (3), so the wait ends
        // once both rows exist.
        waitFor2(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    /**
     * waitFor throws InterruptedException; wrapping it lets open() and the test methods go without
     * throws clauses.
     */
    private static void waitFor2(java.util.function.BooleanSupplier c) {
        try {
            waitFor(c);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private void tap(int i) {
        // Clicks the row view built by getView, so selection depends on the row's own click
        // handler rather than on the ListView's item listener.
        list.getAdapter().getView(i, null, list).performClick();
    }

    private List<Integer> result() {
        ShadowActivity s = shadowOf(activity);
        // Every caller of result() therefore also asserts that the picker finished with RESULT_OK.
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        List<Integer> uids = new ArrayList<>();
        for (ModelUser u : s.getResultIntent().<ModelUser>getParcelableArrayListExtra("user")) uids.add(u.getUid());
        return uids;
    }

    @Test
    public void listsTheFriendsAndReturnsTheChosenOnes() {
        open(185);
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_user_name);
        assertEquals("lina", first.getText().toString());
        tap(0);
        tap(1);
        activity.findViewById(R.id.tv_select_done).performClick();
        // Both taps count under 185, and the uids come back in list order, 2 then 3.
        assertEquals(java.util.Arrays.asList(2, 3), result());
    }

    @Test
    public void singleSelectKeepsTheLastTapOnly() {
        open(133);
        tap(0);
        tap(1);
        activity.findViewById(R.id.tv_select_done).performClick();
        assertEquals(java.util.Collections.singletonList(3), result());
    }

    @Test
    public void nothingChosenReturnsNothing() {
        open(185);
        activity.findViewById(R.id.tv_select_done).performClick();
        assertEquals("请选择好友", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The toast asks the user to choose a friend, and the picker stays open without setting a
        // result.
        assertEquals(false, activity.isFinishing());
    }
}
