/*
 * Actions the chat info screen carries out for its members.
 */
package com.quareto.tschat.listener;

import com.quareto.tschat.bean.ModelUser;

import java.util.List;

/** What the chat info screen does for its member grid and rows. */
public interface ChatMembersInter {
    /** users null: let the user pick them. */
    void addMember(List<ModelUser> users);

    /**
     * Identifies the member to remove by uid alone.
     */
    void deleteMember(int uid);

    void clearChatHistory();

    void exitGroupChat();
}
