/*
 * Backs a ViewPager with the given list of FragmentSociax pages. Each position maps straight to a
 * list index, and the page count is the list size. The list is held by reference, not copied.
 */
package com.quareto.sociax.zhongli.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quareto.sociax.t4.android.fragment.FragmentSociax;

import java.util.List;

/**
 * 资讯页面的ViewPager Adapter
 */
public class InformationPagerAdapter extends FragmentPagerAdapter {
    private List<FragmentSociax> fragments;

    public InformationPagerAdapter(FragmentManager fm, List<FragmentSociax> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
