/*
 * Shows three fixed information sections in a ViewPager with an animated title strip. onCreate
 * finds the pager and indicator. loadData then builds the titles and one fragment per title, sets
 * the pager adapter and calls initNavigator. initNavigator builds the strip from the same titles
 * and binds it to the pager. Titles and fragments are matched by index, so both lists must keep
 * the same order and size.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.zhongli.adapter.InformationPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class TodayInformationActivity extends QuaretoAbscractActivity {

    /**
     * Read by the navigator adapter for its count and labels, and filled in loadData before
     * initNavigator runs.
     */
    private List<String> titles;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private InformationPagerAdapter pagerAdapter;
    private List<FragmentSociax> fragments;

    @Override
    public CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this);
    }

    @Override
    public String getTitleText() {
        return "今日资讯";
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_today_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first, since loadData sets the adapter on the pager that initViews
        // finds.
        initViews();
        loadData();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_today);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
    }

    private void loadData() {
        titles = new ArrayList<>();
        titles.add("政策解析");
        titles.add("宏观新闻");
        titles.add("心灵驿站");
        fragments = new ArrayList<>();
        // Each section gets its own fragment instance, created in title order.
        fragments.add(new InformationSoulListFragment());
        fragments.add(new InformationSoulListFragment());
        fragments.add(new InformationSoulListFragment());
        pagerAdapter = new InformationPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        initNavigator();
    }

    private void initNavigator() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so the strip stays empty instead of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int i) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);

                // Each title is inflated from the information_tag layout, and its text view is
                // kept for the callbacks below.
                commonPagerTitleView.setContentView(R.layout.information_tag);
                final TextView tagText = commonPagerTitleView.findViewById(R.id.tv_information_tag);
                tagText.setText(titles.get(i));
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        // Selection changes only the text color; size is handled by onLeave and
                        // onEnter.
                        tagText.setTextColor(getResources().getColor(R.color.zhongli_text_black));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        tagText.setTextColor(getResources().getColor(R.color.zhongli_hint_gray));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        // The leaving title shrinks from 1.1 to 0.8 as leavePercent goes from 0 to
                        // 1; at 0.5 it is 0.95.
                        tagText.setScaleX(1.1f + (-0.3f) * leavePercent);
                        tagText.setScaleY(1.1f + (-0.3f) * leavePercent);
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                        // The entering title grows from 0.8 to 1.1, mirroring onLeave, so at the
                        // midpoint of a swipe both titles are 0.95.
                        tagText.setScaleX(0.8f + (0.3f) * enterPercent);
                        tagText.setScaleY(0.8f + (0.3f) * enterPercent);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title selects the page at the same index.
                        viewPager.setCurrentItem(i);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A bezier indicator in a single blue color marks the selected title.
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                indicator.setColors(getResources().getColor(R.color.zhongli_tag_text_color_blue));
                return indicator;
            }
        });
        navigator.setSmoothScroll(true);
        // Adjust mode is always on here, so the three titles share the strip width.
        navigator.setAdjustMode(true);

        // The navigator is attached before it is notified. bind then routes the pager's scroll
        // events to the indicator, and those events drive the title callbacks above.
        magicIndicator.setNavigator(navigator);
        navigator.notifyDataSetChanged();

        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
