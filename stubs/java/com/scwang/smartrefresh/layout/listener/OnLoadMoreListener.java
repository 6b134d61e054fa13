// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Load-more listener: onLoadMore is called when a pull-up loads. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
