/*
 * A synthetic system row in the conversation list for group join requests, with no IM conversation
 * behind it. Its newest request and open count come only through the setters. The summary names
 * the requester and the group through FriendshipInfo and GroupInfo. Reading the row only zeroes
 * the local count.
 */
package com.quareto.tschat.teccent_tim.chat.bean;

import android.content.Context;
import android.widget.TextView;

import com.quareto.tschat.R;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/** The "group system" row: the newest request to join a group the user manages, and how many are open. */
public class GroupManageConversation extends Conversation {
    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        type = TIMConversationType.System;
        // The fixed type and identify make every instance equal to every other under Conversation
        // equality, so a list or set holds one such row.
        identify = "group_manage";
        name = "群管理通知";
        lastMessage = message;
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        lastMessage = message;
    }

    public void setUnreadCount(long count) {
        unreadCount = count;
    }

    @Override
    public int getAvatar() {
        return R.drawable.ic_chat_group;
    }

    /** "NAME申请加入群GROUP" with the friend's name and the group's name where they are known. */
    @Override
    public String getLastMessageSummary() {
        if (lastMessage == null) return "";
        FriendProfile from = FriendshipInfo.getInstance().getProfile(lastMessage.getFromUser());
        String group = GroupInfo.getInstance().getGroupName(lastMessage.getGroupId());
        // Example: a requester who is not a loaded friend and a group not yet in GroupInfo give
        // the raw user identifier, the fixed text, then the raw group id.
        return (from != null ? from.getName() : lastMessage.getFromUser()) + "申请加入群"
                + (group.isEmpty() ? lastMessage.getGroupId() : group);
    }

    @Override
    public void setNameAndIcon(TextView textView, GroupIcon headIcon) {
        setNormalNameAndIcon(textView, headIcon);
    }

    @Override
    public void setNormalNameAndIcon(TextView textView, GroupIcon headIcon) {
        textView.setTag(identify);
        textView.setText(name);
        // headIcon may be null, but textView must not be.
        if (headIcon != null) headIcon.setIcons(getAvatar());
    }

    @Override
    public void navToDetail(Context context) {
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public TIMConversation getConversation() {
        // No IM conversation exists for this row, so this is always null.
        return null;
    }

    @Override
    public void readAllMessage() {
        // Only the local count is reset; nothing is reported to the IM service.
        unreadCount = 0;
    }

    @Override
    public long getLastMessageTime() {
        // With no request the time is 0, so the row sorts after every conversation with a real
        // time.
        return lastMessage == null ? 0 : lastMessage.getAddTime();
    }
}
