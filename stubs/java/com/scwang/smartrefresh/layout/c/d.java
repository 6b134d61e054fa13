// Stand-in for SmartRefreshLayout (not served): only what this app calls.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Refresh and load-more listener in one (obfuscated name only). */
public interface d extends OnRefreshListener, a_2 {
}
