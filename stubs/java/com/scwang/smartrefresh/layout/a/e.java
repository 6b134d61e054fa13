// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout.a;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Load-more listener, called under this obfuscated name only: b is called when a pull-up loads. */
public interface e {
    void b(RefreshLayout refreshLayout);
}
