/*
 * Base for the chat message kinds, each wrapping one TIMMessage. Subclasses set message in their
 * constructors, then build their row by calling clearView, checkRevoke, getBubbleView and
 * showStatus in that order. The bubble side and panels follow isSelf, a revoked message shows
 * system text in place of the bubble, and the status views follow the SDK send status.
 * getRevokeSummary picks its line from whether the user sent the message, whether the sender is a
 * loaded friend, and the conversation type.
 */
package com.quareto.tschat.teccent_tim.chat.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.quareto.tschat.bean.Entity;
import com.quareto.tschat.teccent_tim.chat.adapters.ChatAdapter;
import com.quareto.tschat.teccent_tim.chat.bean.FriendProfile;
import com.quareto.tschat.teccent_tim.chat.bean.FriendshipInfo;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

/** One IM message as the chat screens show it; a subclass per kind (see MessageFactory). */
public abstract class Message implements Entity {

    /**
     * Every subclass constructor sets this, and the methods here assume it is non-null.
     */
    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    public boolean isSelf() {
        return message.isSelf();
    }

    /** The sender's IM identifier. */
    public String getSender() {
        // Never null, so it can be passed straight to FriendshipInfo lookups.
        return message.getSender() == null ? "" : message.getSender();
    }

    /** The line shown in the conversation list. */
    public abstract String getSummary();

    /** Draws the message into the holder's bubble. */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /** Saves or opens the message's file, where it has one. */
    public abstract void save(Context context);

    /**
     * null when the message was not revoked; else who took it back: "你撤回了一条消息", the friend's
     * name, "对方撤回了一条消息" in a one-to-one chat, or "" when the sender's name is to be looked up.
     */
    public String getRevokeSummary() {
        // Example: a friend's revoked group message gives the friend's name followed by the revoke
        // text. A stranger's revoked group message falls through to "".
        if (message.status() != TIMMessageStatus.HasRevoked) return null;
        if (isSelf()) return "你撤回了一条消息";
        FriendProfile p = FriendshipInfo.getInstance().getProfile(getSender());
        if (p != null) return p.getName() + "撤回了一条消息";
        if (message.getConversation() != null && message.getConversation().getType() == TIMConversationType.C2C) {
            return "对方撤回了一条消息";
        }
        return "";
    }

    /** The bubble on the sender's side (and only that side shown). */
    public ViewGroup getBubbleView(ChatAdapter.ViewHolder viewHolder) {
        if (viewHolder.systemMessage != null) viewHolder.systemMessage.setVisibility(View.GONE);
        // Incoming messages show the left panel and own ones the right. The other side is hidden
        // so a reused row shows only one side.
        if (viewHolder.leftPanel != null) viewHolder.leftPanel.setVisibility(isSelf() ? View.GONE : View.VISIBLE);
        if (viewHolder.rightPanel != null) viewHolder.rightPanel.setVisibility(isSelf() ? View.VISIBLE : View.GONE);
        return isSelf() ? viewHolder.rightMessage : viewHolder.leftMessage;
    }

    /** Empties both bubbles. */
    public void clearView(ChatAdapter.ViewHolder viewHolder) {
        // getBubbleView also resets the panel and system-text visibility before the views and the
        // click listener are cleared. Both calls resolve the same side, given by isSelf.
        getBubbleView(viewHolder).removeAllViews();
        getBubbleView(viewHolder).setOnClickListener(null);
    }

    /** A revoked message shows its revoke line instead of a bubble; true when it did. */
    public boolean checkRevoke(ChatAdapter.ViewHolder viewHolder) {
        // Hiding both panels and showing the system text keeps a reused row from showing its
        // earlier bubble.
        if (message.status() != TIMMessageStatus.HasRevoked) return false;
        if (viewHolder.leftPanel != null) viewHolder.leftPanel.setVisibility(View.GONE);
        if (viewHolder.rightPanel != null) viewHolder.rightPanel.setVisibility(View.GONE);
        if (viewHolder.systemMessage != null) {
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            // The line may be "" for a group message from a sender not in the friend list.
            viewHolder.systemMessage.setText(getRevokeSummary());
        }
        return true;
    }

    /** Sending: the progress; failed: the error mark. */
    public void showStatus(ChatAdapter.ViewHolder viewHolder) {
        // Each view is set one way or the other on every bind, so a reused row keeps no stale
        // spinner or error mark.
        if (viewHolder.sending != null) viewHolder.sending.setVisibility(message.status() == TIMMessageStatus.Sending ? View.VISIBLE : View.GONE);
        if (viewHolder.error != null) viewHolder.error.setVisibility(message.status() == TIMMessageStatus.SendFail ? View.VISIBLE : View.GONE);
    }
}
