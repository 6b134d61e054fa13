/*
 * Serves a list of fragments to a ViewPager. setFragments keeps the caller's list by reference and
 * notifies the pager. destroyItem and saveState are overridden to do nothing, so created fragments
 * stay attached and no page state is saved.
 */
package com.quareto.sociax.t4.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewPager extends FragmentStatePagerAdapter {
    private List<Fragment> fragments = new ArrayList<>();

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 保留已创建的 Fragment，不做销毁
    }

    @Override
    public Parcelable saveState() {
        // 不保存状态
        return null;
    }
}
