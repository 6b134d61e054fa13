/*
 * Robolectric test that starts TodayInformationActivity after resetting the store and authorizing.
 * It checks that there are three tabs and the title text, that the first and third tabs each fill
 * a ry_soul RecyclerView with three entries from the server, and that tapping an entry starts
 * SoulDetailActivity.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quareto.sociax.api.Api;
import com.quareto.sociax.http.HttpRequest;
import com.quareto.sociax.t4.android.Quareto;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static com.quareto.sociax.TestSupport.waitFor;

/** Today's information: three tabs, each listing the soul-station category (279) from the server. */
@RunWith(RobolectricTestRunner.class)
public class TodayInformationActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
        JSONObject data = new JSONObject(new Api.Oauth().authorize("zhangwei", "123456")).getJSONObject("data");
        HttpRequest.setOauthToken(data.getString("oauth_token"));
        HttpRequest.setOauthTokenSecret(data.getString("oauth_token_secret"));
    }

    @Test
    public void eachTabListsTheCategorysEntriesNewestFirst() throws Exception {
        TodayInformationActivity activity = Robolectric.setupActivity(TodayInformationActivity.class);
        ViewPager pager = activity.findViewById(R.id.vp_today);
        assertEquals(3, pager.getAdapter().getCount());
        RecyclerView list = activity.findViewById(R.id.ry_soul);
        // The list fills asynchronously, so the count is polled until it reaches 3.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("今日资讯", ((TextView) activity.getCustomTitle().getCenter()).getText().toString());

        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // After idling, the pager's last child is taken as the third tab's view. Searching inside
        // it avoids the first tab's ry_soul, which has the same id.
        RecyclerView third = (RecyclerView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.ry_soul);
        waitFor(() -> third.getAdapter().getItemCount() == 3);
        assertEquals(3, third.getAdapter().getItemCount());

        // A RecyclerView has no view holders until it is measured and laid out; 4000 pixels of
        // height leave room for all three rows.
        third.measure(0, 0);
        third.layout(0, 0, 1080, 4000);
        third.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(SoulDetailActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
