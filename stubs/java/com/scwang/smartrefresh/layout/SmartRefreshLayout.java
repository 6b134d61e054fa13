// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content child. Pulling down while the content is at its top (or up while it is at its
 * bottom) past the header (footer) height starts a refresh (load-more) and calls the listener;
 * finishRefresh() ends a refresh, finishLoadMore() a load-more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final TextView header, footer;
    private final int barHeight, touchSlop;
    private boolean enableRefresh = true, enableLoadMore = true, refreshing, loading, dragging;
    private float downY;
    private int offset;
    private ValueAnimator animator;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the ViewGroup part of attrs is used, through super. The layout's own XML
        // attributes, such as the ones that enable refresh and load-more, are not read here,
        // unlike the library, which reads them. So those switches change only through
        // setEnableRefresh and setEnableLoadMore.
        barHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = bar(context);
        footer = bar(context);
        addView(header);
        addView(footer);
        updateTexts();
    }

    private TextView bar(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(0xff888888);
        t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return t;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) return v;
        }
        return null;
    }

    // ---- the setters and state calls the app uses ----

    /** Enables or disables pull-up loading. */
    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enable) {
        enableLoadMore = enable;
        return this;
    }

    /** Enables or disables pull-down refreshing. */
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    /** Finishes a refresh. */
    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        settle();
        return this;
    }

    /** Finishes a load-more. */
    public SmartRefreshLayout finishLoadMore() {
        loading = false;
        settle();
        return this;
    }

    /** True while a refresh runs. */
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a refresh at once (header shown, listener called). */
    public boolean autoRefresh() {
        if (refreshing || loading) return false;
        startRefresh();
        return true;
    }

    // ---- refresh and load-more ----

    private void startRefresh() {
        refreshing = true;
        animateTo(barHeight);
        updateTexts();
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        loading = true;
        animateTo(-barHeight);
        updateTexts();
        if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
    }

    private void settle() {
        updateTexts();
        animateTo(refreshing ? barHeight : loading ? -barHeight : 0);
    }

    private void updateTexts() {
        header.setText(refreshing ? "正在刷新..." : offset >= barHeight ? "释放立即刷新" : "下拉可以刷新");
        footer.setText(loading ? "正在加载..." : -offset >= barHeight ? "释放立即加载" : "上拉加载更多");
    }

    private void animateTo(int target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(offset, target).setDuration(200);
        animator.addUpdateListener(a -> moveTo((Integer) a.getAnimatedValue()));
        animator.start();
    }

    private void moveTo(int y) {
        offset = y;
        View c = content();
        if (c != null) c.setTranslationY(y);
        header.setTranslationY(y);
        footer.setTranslationY(y);
        updateTexts();
    }

    // ---- touch: detect a pull when the content can't scroll that way ----

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // The pull is detected even while the content scrolls; only the parents are told.
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallow);
    }

    private boolean detect(MotionEvent ev) {
        View c = content();
        if (c == null || refreshing || loading) return dragging = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && (dy > touchSlop && enableRefresh && !c.canScrollVertically(-1)
                        || dy < -touchSlop && enableLoadMore && !c.canScrollVertically(1))) {
                    dragging = true;
                    downY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
        }
        return dragging;
    }

    /**
     * This stub finds a pull only by intercepting touch events. The library also acts as a
     * nested-scrolling parent and takes over nested scrolls from its content.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return detect(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            boolean down = ev.getActionMasked() == MotionEvent.ACTION_DOWN;
            return detect(ev) || down && !refreshing && !loading;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ((ev.getY() - downY) / 2);
                if (!enableRefresh) y = Math.min(y, 0);
                if (!enableLoadMore) y = Math.max(y, 0);
                if (animator != null) animator.cancel();
                moveTo(Math.max(-2 * barHeight, Math.min(2 * barHeight, y)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (offset >= barHeight) startRefresh();
                else if (-offset >= barHeight) startLoadMore();
                else settle();
        }
        return true;
    }

    // ---- measure and layout: content fills, header above, footer below ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        View c = content();
        int w = 0, h = 0;
        if (c != null && c.getVisibility() != GONE) {
            c.measure(widthSpec, heightSpec);
            w = c.getMeasuredWidth();
            h = c.getMeasuredHeight();
        }
        w = resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthSpec);
        h = resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightSpec);
        int barSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        int widthExact = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        header.measure(widthExact, barSpec);
        footer.measure(widthExact, barSpec);
        if (c != null && (c.getMeasuredWidth() != w || c.getMeasuredHeight() != h)) {
            c.measure(widthExact, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        View c = content();
        if (c != null) c.layout(0, 0, w, h);
        header.layout(0, -barHeight, w, 0);
        footer.layout(0, h, w, h + barHeight);
    }
}
