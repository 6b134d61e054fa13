/*
 * Receives group pendency items, either as a full list or as the latest item with an unread count.
 */
package com.quareto.tschat.teccent_tim.chat.view;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public interface GroupManageMessageView {
    void onGetGroupManageMessage(List<TIMGroupPendencyItem> items);

    void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount);
}
