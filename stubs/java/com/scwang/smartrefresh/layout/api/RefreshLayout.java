// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** What the app calls through the RefreshLayout type. */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Turns pull-up loading on or off. */
    RefreshLayout setEnableLoadMore(boolean enableLoadMore);

    /** Ends a running refresh. */
    RefreshLayout finishRefresh();
}
