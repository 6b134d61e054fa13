// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** What the app calls through the RefreshLayout type (the obfuscated `a.k`). */
public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Turns pull-up loading on or off (the obfuscated name the callers use). */
    RefreshLayout j(boolean enableLoadMore);

    /** Ends a running refresh (the obfuscated name the callers use). */
    RefreshLayout n();
}
