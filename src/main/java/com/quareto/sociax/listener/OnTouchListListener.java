package com.quareto.sociax.listener;

/**
 * A list whose pull-down and end-of-list touches its screen answers (the screen's onRefresh and
 * onLoadMore); the screen names it in getTouchListener().
 */
public interface OnTouchListListener {

    /** Hides the list's "loading more" footer: there is nothing more to load. */
    void hideFooterView();
}
