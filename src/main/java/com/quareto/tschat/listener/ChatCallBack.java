/*
 * Callbacks from ChatDetailAdapter rows to the chat screen.
 */
package com.quareto.tschat.listener;

import android.view.View;

import com.quareto.tschat.teccent_tim.chat.message.Message;

import java.util.List;

/** What the chat screen does for a row of ChatDetailAdapter. */
public interface ChatCallBack {
    /**
     * Called with the message whose sending is to be retried.
     */
    void retrySendMessage(Message message);

    /** text: what copying takes ("" when nothing). */
    void onItemLongClick(Message message, CharSequence text, boolean isSelf);

    /** Shows the pictures large, starting at index. */
    void onImageScreen(View view, List<String> images, int index);
}
