/*
 * Callback interface invoked with a chat room once it can be opened.
 */
package com.quareto.tschat.inter;

import com.quareto.tschat.bean.ModelChatUserList;

/** Told when a chat session is ready. */
public interface ChatCoreResponseHandler {
    void onChatReady(ModelChatUserList chat);
}
