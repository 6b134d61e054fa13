/*
 * Callback for taps on a user's head in chat rows.
 */
package com.quareto.tschat.listener;

import android.view.View;

public interface OnChatItemClickListener {
    /** The user's uid is the view's tag. */
    void onClickUserHead(View view);
}
