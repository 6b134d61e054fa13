/*
 * Subclasses FragmentChatList and answers its getChatActivityClass hook with ActivityChat, the
 * only behaviour it adds.
 */
package com.quareto.sociax.t4.android.chat;

import android.app.Activity;

import com.quareto.tschat.fragment.FragmentChatList;

/** The home's message tab: the conversation list, opening ActivityChat. */
public class FragmentMessage extends FragmentChatList {

    @Override
    public Class<? extends Activity> getChatActivityClass() {
        return ActivityChat.class;
    }
}
