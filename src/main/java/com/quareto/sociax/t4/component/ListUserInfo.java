/*
 * A ListView with a ProgressBar footer that turns two gestures into calls on its hosting
 * QuaretoAbscractActivity. Over-scrolling past the top during a touch triggers onRefresh once per
 * touch, and coming to rest at the footer while it is visible triggers onLoadMore. Both calls go
 * through screen(), so they happen only when the activity's touch listener is this very list. The
 * host hides the footer with hideFooterView to stop further paging.
 */
package com.quareto.sociax.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

/**
 * A list of a user's items. Pulling it down at its top asks the screen (when this is the screen's
 * touch list) to reload through onRefresh; scrolling to its end asks for the next page through
 * onLoadMore; its footer shows while more may come.
 */
public class ListUserInfo extends ListView implements OnTouchListListener, AbsListView.OnScrollListener {

    private final ProgressBar footer;
    /** Set once a pull-down asked for a reload, until the next touch starts. */
    private boolean refreshAsked;

    public ListUserInfo(Context context) {
        this(context, null);
    }

    public ListUserInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new ProgressBar(context);
        // Added as not selectable, so tapping the spinner does nothing.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    /** Removes the lines between the rows. */
    public void setDivierNull() {
        setDivider(null);
        setDividerHeight(0);
    }

    @Override
    public void hideFooterView() {
        footer.setVisibility(View.GONE);
    }

    public void showFooterView() {
        footer.setVisibility(View.VISIBLE);
    }

    /** The screen whose touch list this is, or null. */
    private QuaretoAbscractActivity screen() {
        if (!(getContext() instanceof QuaretoAbscractActivity)) {
            return null;
        }
        QuaretoAbscractActivity screen = (QuaretoAbscractActivity) getContext();
        // Any other list on the same screen gets null, so it never triggers reloads.
        return screen.getTouchListener() == this ? screen : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new touch may ask for one reload again.
            refreshAsked = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // A negative deltaY during a touch means dragging past the top; the flag keeps one touch
        // from sending many refreshes.
        if (isTouchEvent && deltaY < 0 && !refreshAsked && screen() != null) {
            refreshAsked = true;
            // Showing the footer makes onLoadMore possible again, since that call requires the
            // footer to be visible.
            footer.setVisibility(View.VISIBLE);
            screen().onRefresh();
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer: with 20 rows it is 21, so the call fires when position 20,
        // the footer, is on screen as scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
                && footer.getVisibility() == View.VISIBLE && screen() != null) {
            screen().onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
