// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationAccess;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;

public class TIMConversationExt {
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** The conversation's newest message that this device knows (at most count of them, newest first). */
    public java.util.List<TIMMessage> getLastMsgs(long count) {
        java.util.List<TIMMessage> out = new java.util.ArrayList<>();
        TIMMessage last = TIMConversationAccess.lastMsg(conversation);
        // Gives at most one message whatever count is, unlike the SDK, which returns up to count.
        if (last != null && count > 0) out.add(last);
        return out;
    }

    /**
     * Up to count messages older than lastMsg (null: the newest), newest first. The history is kept
     * by the IM service here, so this reads it from there a page at a time.
     */
    public void getLocalMessage(int count, TIMMessage lastMsg, com.tencent.imsdk.TIMValueCallBack<java.util.List<TIMMessage>> callback) {
        TIMConversationAccess.async(() -> {
            java.util.List<TIMMessage> out = new java.util.ArrayList<>();
            TIMMessage before = lastMsg;
            while (out.size() < count) {
                int want = Math.min(100, count - out.size());
                java.util.List<TIMMessage> page = TIMConversationAccess.history(conversation, want, before);
                out.addAll(page);
                if (page.size() < want) break;
                before = page.get(page.size() - 1);
            }
            return out;
        }, callback);
    }

    /** Revocations come with the messages themselves here; nothing to fetch. */
    public void syncMsgRevokedNotification(TIMCallBack callback) {
        // Fetches nothing and always succeeds in this stub; the SDK syncs revocations from its
        // server.
        if (callback != null) callback.onSuccess();
    }

    public boolean hasDraft() {
        return TIMConversationAccess.draft(conversation) != null;
    }

    public TIMMessageDraft getDraft() {
        return TIMConversationAccess.draft(conversation);
    }

    /** Keeps (or with null or an empty draft, drops) the conversation's draft. */
    public void setDraft(TIMMessageDraft draft) {
        TIMConversationAccess.setDraft(conversation, draft == null || draft.getElems().isEmpty() ? null : draft);
    }

    /** The unread count the IM service last gave, plus what arrived since. */
    public long getUnreadMessageNum() {
        return TIMConversationAccess.unread(conversation);
    }

    /** Marks the whole conversation read. */
    public void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        // lastRead is ignored: all is marked read, where the SDK marks messages up to that one.
        TIMConversationAccess.setUnread(conversation, 0);
        TIMConversationAccess.async(() -> TIMConversationAccess.call("read", "type", conversation.getType().name(),
                "peer", conversation.getPeer()), callback);
    }

    /** Takes back one's own message (within two minutes of sending it). */
    public void revokeMessage(TIMMessage msg, TIMCallBack callback) {
        TIMConversationAccess.async(() -> {
            TIMConversationAccess.call("revoke", "id", String.valueOf(TIMConversationAccess.seq(msg)));
            TIMConversationAccess.setStatus(msg, TIMMessageStatus.HasRevoked);
            return null;
        }, callback);
    }

    /** Clears the history of this conversation for the logged-in user. */
    public void deleteLocalMessage(TIMCallBack callback) {
        TIMConversationAccess.async(() -> {
            TIMConversationAccess.call("clear_history", "type", conversation.getType().name(), "peer", conversation.getPeer());
            TIMConversationAccess.forget(conversation);
            return null;
        }, callback);
    }
}
