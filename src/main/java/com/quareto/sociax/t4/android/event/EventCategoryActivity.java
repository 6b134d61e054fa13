/*
 * Shows three tabbed pages of events in a LazyViewPager, each an EventFragment built with one of
 * the case codes 1002, 1003 or 1004. onCreate reads the requested case from the "eCase" extra,
 * creates the tabs and fragments in matching order, then links tab and pager in both directions
 * and opens the page for that case. A tab's position is used directly as the pager index, so the
 * tab texts and fragment codes must stay in the same order.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.WindowManager;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.adapter.EventPagerAdapter;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.component.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class EventCategoryActivity extends QuaretoAbscractActivity {
    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.drawable.img_back, this);
    }
    @Override
    public String getTitleText() {
        return "我的活动";
    }
    @Override
    protected int getLayoutId() {
        return R.layout.event_category_activity;
    }

    private List<EventFragment> fragments;
    private LazyViewPager viewPager;
    private EventPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private int eventCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        readIntentCase();
        initViews();
        setupTabsAndPages();
        setupListeners();
    }

    private void readIntentCase(){
        Intent intent = getIntent();
        // With no "eCase" extra the default 1002 selects the first page.
        eventCase = intent.getIntExtra("eCase",1002);
    }

    private void initViews(){
        tabLayout = (TabLayout) findViewById(R.id.event_tab_layout);
        viewPager = (LazyViewPager) findViewById(R.id.event_vp);
        // MODE_FIXED shares the bar width among the three tabs instead of scrolling them.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    private void setupTabsAndPages(){
        tabLayout.addTab(tabLayout.newTab().setText("我发起的"));
        tabLayout.addTab(tabLayout.newTab().setText("我参与的"));
        tabLayout.addTab(tabLayout.newTab().setText("我关注的"));
        fragments = new ArrayList<>();
        fragments.add(EventFragment.newInstance(1002));
        fragments.add(EventFragment.newInstance(1003));
        fragments.add(EventFragment.newInstance(1004));
        pagerAdapter = new EventPagerAdapter(getSupportFragmentManager(),fragments);
    }

    private void setupListeners(){
        // Swiping the pager updates the selected tab; the tab listener below covers the other
        // direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position equals page index because tabs and fragments were added in the same
                // order.
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The adapter is set before setCurrentItem so the pager has pages to select.
        viewPager.setAdapter(pagerAdapter);
        // open the page matching the requested event case
        switch (eventCase){
            // Codes 1002, 1003 and 1004 map to indexes 0, 1 and 2, so eCase 1003 opens the second
            // page; any other value matches no case and the pager stays on its first page.
            case 1002:
                viewPager.setCurrentItem(0);
                break;
            case 1003:
                viewPager.setCurrentItem(1);
                break;
            case 1004:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
