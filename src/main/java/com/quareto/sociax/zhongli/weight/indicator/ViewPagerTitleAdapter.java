/*
 * Base adapter for a MagicIndicator CommonNavigator linked to a ViewPager. It makes one
 * SimplePagerTitleView per entry in titles, each with fixed padding and colors, and a click on a
 * title moves the pager to that title's index. Under the titles it draws a theme-colored line
 * indicator. Subclasses supply getTitleTextSize and bindTitleView, which fills each title view
 * from its element of titles.
 */
package com.quareto.sociax.zhongli.weight.indicator;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;

import chailease.news.R;

import com.quareto.sociax.t4.unit.DeviceUtils;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public abstract class ViewPagerTitleAdapter<T> extends CommonNavigatorAdapter {

    private ViewPager viewPager;
    private List<T> titles;
    private Paint textPaint;

    public ViewPagerTitleAdapter(List<T> titles, ViewPager viewPager) {
        this.titles = titles;
        this.viewPager = viewPager;

        textPaint = new Paint();
        // Sets a 19 sp size converted to pixels with scaledDensity, so it follows the user's font
        // scale; for example, a scaledDensity of 3 gives 57 px.
        textPaint.setTextSize(19f * viewPager.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public int getCount() {
        // The count reads the list at each call, so after titles change the navigator has to be
        // told to rebuild its views.
        return titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(context.getResources().getColor(R.color.themeColor));
        // The line's height, width, corner radius and x offset are given in dp and converted to
        // pixels for the current screen density.
        indicator.setLineHeight(DeviceUtils.dpToPixel(context, 3));
        indicator.setLineWidth(DeviceUtils.dpToPixel(context, 20));
        indicator.setRoundRadius(DeviceUtils.dpToPixel(context, 2));
        indicator.setMode(2);
        indicator.setXOffset(DeviceUtils.dpToPixel(context, 8));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        titleView.setTextSize(getTitleTextSize());
        // 17.5 dp of padding on the left and right of each title.
        int padding = UIUtil.dip2px(context, 17.5);
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setSelectedColor(context.getResources().getColor(R.color.weiba_title_n));
        titleView.setNormalColor(context.getResources().getColor(R.color.zhongli_hint_gray));
        // The index is captured per title, so a click always selects the page that matches that
        // title's position.
        titleView.setOnClickListener(v -> {
            viewPager.setCurrentItem(index);
        });
        // Called last, so the subclass can override the text size, padding or colors set above.
        bindTitleView(titles.get(index), titleView);
        return titleView;
    }

    public abstract void bindTitleView(T title, SimplePagerTitleView titleView);

    public abstract float getTitleTextSize();
}
