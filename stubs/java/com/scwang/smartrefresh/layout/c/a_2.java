// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Load-more listener, called under this obfuscated name only: a is called when a pull-up loads. */
public interface a_2 {
    void a(RefreshLayout refreshLayout);
}
