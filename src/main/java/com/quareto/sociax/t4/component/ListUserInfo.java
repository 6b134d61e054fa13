package com.quareto.sociax.t4.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quareto.sociax.listener.OnTouchListListener;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;

/**
 * A list of a user's items. Scrolling to its end asks the screen (when this is the screen's
 * touch list) for the next page through onLoadMore; its footer shows while more may come.
 */
public class ListUserInfo extends ListView implements OnTouchListListener, AbsListView.OnScrollListener {

    private final ProgressBar footer;

    public ListUserInfo(Context context) {
        this(context, null);
    }

    public ListUserInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new ProgressBar(context);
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1
                && footer.getVisibility() == View.VISIBLE && getContext() instanceof QuaretoAbscractActivity) {
            QuaretoAbscractActivity screen = (QuaretoAbscractActivity) getContext();
            if (screen.getTouchListener() == this) {
                screen.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
