/*
 * Callbacks a conversation list screen implements: the initial list, refreshes, new messages,
 * network status, friendship and group info updates, and removing a conversation by identifier.
 */
package com.quareto.tschat.teccent_tim.chat.view;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.List;

public interface ConversationView extends MvpView {

    void initView(List<TIMConversation> conversationList);

    void refresh();

    void updateMessage(TIMMessage message);

    void onNetStatus(boolean isConnected);

    void updateFriendshipMessage();

    void updateGroupInfo(TIMGroupCacheInfo info);

    void removeConversation(String identify);

}
