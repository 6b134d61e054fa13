// Stand-in for MagicIndicator (not served): only what this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip: one title per adapter item in a row (sharing the width in adjust mode, otherwise
 * scrolling sideways), with the adapter's indicator drawn over the row. It tells each title when
 * it is selected, deselected, entered or left as the pager moves.
 */
public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode, smoothScroll = true;
    private final List<View> titles = new ArrayList<>();
    private IPagerIndicator indicator;
    private HorizontalScrollView scroller;
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
    }

    /** Takes the adapter; the strip is built when the navigator is set on a MagicIndicator. */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Only stores the adapter; the library's setAdapter also registers a data-set observer and
        // rebuilds a strip that is already attached, while this stub builds nothing until
        // notifyDataSetChanged runs.
        this.adapter = adapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    /** Rebuilds the titles and the indicator from the adapter, keeping the selected index. */
    public void notifyDataSetChanged() {
        removeAllViews();
        titles.clear();
        indicator = null;
        scroller = null;
        if (adapter == null) return;
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(context, i);
            titles.add(title);
            row.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(row, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scroller = new HorizontalScrollView(context);
            scroller.setHorizontalScrollBarEnabled(false);
            scroller.setFillViewport(true);
            scroller.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) indicator.onPositionDataProvide(titles);
        selected = Math.max(0, Math.min(selected, count - 1));
        for (int i = 0; i < count; i++) {
            if (i == selected) title(i).onSelected(i, count);
            else title(i).onDeselected(i, count);
        }
        if (indicator != null && count > 0) indicator.onPageSelected(selected);
    }

    private IPagerTitleView title(int i) {
        return (IPagerTitleView) titles.get(i);
    }

    public void onPageScrolled(int position, float offset, int offsetPixels) {
        int n = titles.size();
        if (indicator != null) indicator.onPageScrolled(position, offset, offsetPixels);
        if (position < 0 || position >= n) return;
        if (offset > 0 && position + 1 < n) {
            if (position == selected) {
                title(position).onLeave(position, n, offset, true);
                title(position + 1).onEnter(position + 1, n, offset, true);
            } else {
                title(position).onEnter(position, n, 1 - offset, false);
                title(position + 1).onLeave(position + 1, n, 1 - offset, false);
            }
        }
        if (scroller != null && !smoothScroll) scrollTo(position, offset, false);
    }

    public void onPageSelected(int position) {
        int n = titles.size();
        if (position < 0 || position >= n) return;
        if (position != selected) {
            title(selected).onDeselected(selected, n);
            selected = position;
            title(position).onSelected(position, n);
        }
        if (indicator != null) indicator.onPageSelected(position);
        if (scroller != null) scrollTo(position, 0, smoothScroll);
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) indicator.onPageScrollStateChanged(state);
    }

    /** Scrolls the strip so that the (interpolated) title sits in the middle. */
    private void scrollTo(int position, float offset, boolean smooth) {
        View a = titles.get(position), b = position + 1 < titles.size() ? titles.get(position + 1) : a;
        float center = (a.getLeft() + a.getRight()) / 2f * (1 - offset) + (b.getLeft() + b.getRight()) / 2f * offset;
        int x = (int) (center - scroller.getWidth() / 2f);
        if (smooth) scroller.smoothScrollTo(x, 0);
        else scroller.scrollTo(x, 0);
    }
}
