/*
 * Feeds a ViewPager a fixed list of event fragments: getItem hands back the list entry at a page
 * index and getCount the list size, so the pager shows exactly the fragments it was given, in list
 * order.
 */
package com.quareto.sociax.t4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quareto.sociax.t4.android.event.EventFragment;

import java.util.List;

/** The pages of the user's event lists, one fragment each. */
public class EventPagerAdapter extends FragmentPagerAdapter {

    private final List<EventFragment> fragments;

    public EventPagerAdapter(FragmentManager manager, List<EventFragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for pages it has not made yet; a made page's
        // fragment stays with the fragment manager, so replacing a list entry later does not
        // change that page.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
