/*
 * Robolectric tests that open InformationListActivity with a section and a tag in its intent, then
 * check what it shows from the StubServer store: one ViewPager page per tag of the section, each a
 * FragmentInformation whose list adapter fills from the server. Each test starts from a reset
 * store and a token pair from authorizing "zhangwei", so the activity's requests are signed. Pages
 * are looked up by tid among the support fragments rather than by position, because the pager
 * creates them lazily, and waitFor polls until the asynchronous loads land. The tests cover the
 * first load, paging on pull-up, opening on the intent's tag, tapping an item, a section without
 * tags, and recovery after a failed tag load.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.adapter.AdapterInformation;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.info.FragmentInformation;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import chailease.news.R;
import stubserver.Handler;
import stubserver.Json;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.quareto.sociax.TestSupport.waitFor;

/** A home section's tags as pages of their items, opened as the home tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class InformationListActivityTest {

    @Before
    public void setUp() throws Exception {
        // The reset comes first so every test sees the same seed data; the counts asserted below
        // (10, 13, 3 tags) depend on it.
        StubServer.start().store().reset();
        // No user from an earlier test carries over; the requests here are signed only by the
        // token pair set next.
        Quareto.setCurrentUser(null);
        // authorize returns the reply as a JSON string; the two tokens are read from its "data"
        // object and handed to HttpRequest.
        JSONObject data = new JSONObject(new Api.Oauth().authorize("zhangwei", "123456")).getJSONObject("data");
        HttpRequest.setOauthToken(data.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(data.getString("oauth_token_secret"));
    }

    /**
     * The activity reads the section from "what" and the tag to show first from "TYPE_ID". setup()
     * runs create through resume, so the pager is set up when this returns, though its lists may
     * still be loading.
     */
    private static InformationListActivity open(int section, int tagId) {
        Intent intent = new Intent(Quareto.getContext(), InformationListActivity.class)
                .putExtra("TITLE", "租赁学院").putExtra("what", section).putExtra("TYPE_ID", tagId);
        return Robolectric.buildActivity(InformationListActivity.class, intent).setup().get();
    }

    /**
     * Returns null until the pager has made the page for tid, which lets the waitFor conditions
     * stay false instead of throwing.
     */
    private static FragmentInformation page(InformationListActivity activity, int tid) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentInformation && ((FragmentInformation) f).getTid() == tid) return (FragmentInformation) f;
        }
        return null;
    }

    /**
     * Needs the fragment's view, so call it only after page has returned non-null.
     */
    private static AdapterInformation adapterOf(FragmentInformation f) {
        return (AdapterInformation) ((ListView) f.getView().findViewById(R.id.lv_information)).getAdapter();
    }

    private static String subject(AdapterInformation a, int i) {
        return a.getItemAt(i).getMain().getSubject();
    }

    /**
     * One synthetic drag: down at y=1000, a small move to 900, a long move to 0, then up.
     * SmartRefreshLayout reads this as pulling up to load more. It only triggers once the list
     * sits at its end, which is why the test selects the last row first.
     */
    private static void pullUp(SmartRefreshLayout layout) {
        long t = System.currentTimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 0, 0));
        layout.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    @Test
    public void aTagShowsItsItemsAndPagesOn() throws Exception {
        InformationListActivity activity = open(30, 3001);
        ViewPager pager = activity.findViewById(R.id.vp_information_list);
        // The short-circuit order matters: adapterOf is reached only once the page exists.
        waitFor(() -> pager.getAdapter() != null && page(activity, 3001) != null
                && adapterOf(page(activity, 3001)).getDataSize() > 0);
        // Section 30 has three tags in the reset store. 3001 is the first, so the pager starts at
        // position 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        AdapterInformation adapter = adapterOf(page(activity, 3001));
        // The first request brings 10 items. The pull-up brings the remaining 3, appended at the
        // end: 13 in all, with the new one at index 12.
        assertEquals(10, adapter.getDataSize());
        assertEquals("租赁保证金的作用", subject(adapter, 0));

        ListView list = page(activity, 3001).getView().findViewById(R.id.lv_information);
        list.setSelection(adapter.getCount() - 1); // scrolled to the end, the list pulls up
        // Lets the selection settle before the drag begins.
        ShadowLooper.idleMainLooper();
        pullUp(page(activity, 3001).getView().findViewById(R.id.refresh_layout));
        waitFor(() -> adapter.getDataSize() == 13);
        assertEquals(13, adapter.getDataSize());
        assertEquals("什么是融资租赁", subject(adapter, 12));
    }

    @Test
    public void theTagOfTheIntentIsShownAndSwitchingShowsTheOthers() throws Exception {
        InformationListActivity activity = open(30, 3002);
        ViewPager pager = activity.findViewById(R.id.vp_information_list);
        waitFor(() -> page(activity, 3002) != null && adapterOf(page(activity, 3002)).getDataSize() > 0);
        // 3002 is the section's second tag, so the activity has turned the intent's TYPE_ID into
        // position 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("某制造企业的售后回租案例", subject(adapterOf(page(activity, 3002)), 0));

        // Position 2 makes the page for 3003, which loads its own list; that tag has a single
        // item.
        pager.setCurrentItem(2);
        waitFor(() -> page(activity, 3003) != null && adapterOf(page(activity, 3003)).getDataSize() > 0);
        assertEquals("租赁项目的风险识别", subject(adapterOf(page(activity, 3003)), 0));
        assertEquals(1, adapterOf(page(activity, 3003)).getDataSize());
    }

    @Test
    public void tappingAnItemOpensItsDetail() throws Exception {
        InformationListActivity activity = open(30, 3003);
        waitFor(() -> page(activity, 3003) != null && adapterOf(page(activity, 3003)).getDataSize() > 0);
        ListView list = page(activity, 3003).getView().findViewById(R.id.lv_information);
        // The detail intent carries the row's id (13) and subject, and "tagName" taken from the
        // intent's TITLE.
        list.performItemClick(list, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InformationDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(13, next.getIntExtra("id", 0));
        assertEquals("租赁项目的风险识别", next.getStringExtra("subject"));
        assertEquals("租赁学院", next.getStringExtra("tagName"));
    }

    @Test
    public void aSectionWithoutTagsShowsTheEmptyState() throws Exception {
        // Section 99 has no tags in the store, and tag 0 asks for none in particular.
        InformationListActivity activity = open(99, 0);
        EmptyLayout empty = activity.findViewById(R.id.empty_layout);
        ViewPager pager = activity.findViewById(R.id.vp_information_list);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(0, pager.getAdapter().getCount());
        // With zero pages the EmptyLayout reports error type 3; this is the value pinned for a
        // section without tags.
        assertEquals(3, empty.getErrorType());
    }

    @Test
    public void tagsPickedAfterAFailedFirstLoadShowAndAfterAFarJumpEachPageKeepsItsTag() throws Exception {
        // StubServer.start() gives back the server whose store setUp reset. A fourth tag in
        // section 30 gives the pager four pages, so position 3 can be reached from 0 in one jump.
        StubServer server = StubServer.start();
        JsonObject fourth = new JsonObject();
        fourth.addProperty("id", 3004);
        fourth.addProperty("name", "租赁实务");
        fourth.addProperty("section_id", 30);
        server.store().list("information_tags").add(fourth);
        // The real "tags" handler is kept so the finally block can put it back. Its replacement
        // throws Json.refuse, so the first tag load fails.
        Handler real = server.handler("Information", "tags");
        server.register("Information", "tags", r -> {
            throw Json.refuse("稍后再试");
        });
        InformationListActivity activity;
        try {
            // This intent carries "what_S" 2 and no "TYPE_ID".
            activity = Robolectric.buildActivity(InformationListActivity.class, new Intent(Quareto.getContext(), InformationListActivity.class)
                    .putExtra("TITLE", "租赁学院").putExtra("what", 30).putExtra("what_S", 2)).setup().get();
            EmptyLayout empty = activity.findViewById(R.id.empty_layout);
            // The failed tag load leaves the EmptyLayout at error type 8.
            waitFor(() -> empty.getErrorType() == 8);
            assertEquals(8, empty.getErrorType());
        } finally {
            // Restoring in finally lets the picks below, and later tests, get real tag lists even
            // if the wait above fails.
            server.register("Information", "tags", real);
        }
        ViewPager pager = activity.findViewById(R.id.vp_information_list);
        for (int pick = 0; pick < 2; pick++) { // the first pick loads the tags again, the second refreshes them
            // The arrow starts a picker activity. receiveResult returns RESULT_OK with no data, as
            // if the pick were confirmed, and the activity then reloads its tags behind a loading
            // dialog.
            activity.findViewById(R.id.iv_arrow_down).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
            // The dialog is captured first; once it closes, the reload is finished.
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> !loading.isShowing());
            if (pick == 0) {
                waitFor(() -> page(activity, 3001) != null && adapterOf(page(activity, 3001)).getDataSize() > 0);
                assertEquals("租赁保证金的作用", subject(adapterOf(page(activity, 3001)), 0));
                pager.setCurrentItem(3); // a far jump: page 3 is made before page 2
                waitFor(() -> page(activity, 3004) != null);
            }
        }
        for (int p = 2; p <= 3; p++) {
            // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
            // Looking them up this way checks that position 2 holds 3003 and position 3 holds
            // 3004, even after the far jump created page 3 first and the second pick refreshed the
            // tags.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + p);
            assertEquals(3001 + p, ((FragmentInformation) shown).getTid());
        }
    }
}
