/*
 * Follows the Me tab's find-people entry into ActivityFindPeopleDetails and checks the intents its
 * city and tag entries start. findPeople() logs in through ActivityHomeTest's intent, clicks the
 * entry, builds the started screen from that intent and waits for its first list to load before
 * handing it to a test. Each test then clicks one entry and checks the type and the id extras on
 * the next started intent.
 */
package com.quareto.sociax.t4.android.findpeople;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quareto.sociax.TestSupport;
import com.quareto.sociax.t4.android.ActivityHome;
import com.quareto.sociax.t4.android.ActivityHomeTest;
import com.quareto.sociax.t4.android.Quareto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chailease.news.R;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** From the Me tab's find-people entry to the finders of the user's city and of one of the user's tags (FindPeopleTest lists them). */
@RunWith(RobolectricTestRunner.class)
public class FindPeopleEntriesTest {

    @Before
    public void setUp() {
        // Resetting the store and the current user gives every test the same seeded lina login.
        StubServer.start().store().reset();
        Quareto.setCurrentUser(null);
    }

    /** The find-people screen as the Me tab opens it, for lina (Shanghai; tags 产品经理, 互联网, 旅行, 摄影). */
    private static ActivityFindPeopleDetails findPeople() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class,
                ActivityHomeTest.loginIntent().putExtra("type", ActivityHome.TAB_MY)).setup().visible().get();
        // The entry starts the find-people screen synchronously, so the next started intent is
        // read directly.
        home.findViewById(R.id.rl_fengyun_bang).performClick();
        Intent find = shadowOf(home).getNextStartedActivity();
        ActivityFindPeopleDetails activity = Robolectric.buildActivity(ActivityFindPeopleDetails.class, find).setup().get();
        // no answer left for the next test
        TestSupport.waitFor(() -> FindPeopleTest.firstList(activity) != null && FindPeopleTest.firstList(activity).getDataSize() > 0);
        return activity;
    }

    @Test
    public void theCityEntryOpensTheFinderOfTheUsersCity() throws Exception {
        ActivityFindPeopleDetails find = findPeople();
        View byCity = find.findViewById(R.id.tv_find_by_city);
        assertEquals(View.VISIBLE, byCity.getVisibility());
        byCity.performClick();
        Intent city = shadowOf(find).getNextStartedActivity();
        assertEquals(ActivityFindPeopleDetails.TYPE_CITY, city.getIntExtra("type", 0));
        // 310100 is the city id of lina's seeded profile, passed as it stands.
        assertEquals(310100, city.getIntExtra("city_id", 0));
    }

    @Test
    public void aTagEntryOpensTheFinderOfThatTag() throws Exception {
        ActivityFindPeopleDetails find = findPeople();
        ViewGroup tags = find.findViewById(R.id.ll_find_tags);
        // The four tag views follow lina's tag order, so child 1 is 互联网.
        assertEquals(4, tags.getChildCount());
        TextView internet = (TextView) tags.getChildAt(1);
        assertEquals("互联网", internet.getText().toString());
        internet.performClick();
        Intent tag = shadowOf(find).getNextStartedActivity();
        assertEquals(ActivityFindPeopleDetails.TYPE_TAG, tag.getIntExtra("type", 0));
        // The intent carries the id of the tag that was clicked, 203 for 互联网, not its position in
        // the row.
        assertEquals(203, tag.getIntExtra("tag_id", 0));
    }
}
