// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

/** The stand-in's internals that its ext packages reach; not part of the SDK's surface. */
public final class TIMConversationAccess {
    private TIMConversationAccess() {}

    public static long unread(TIMConversation c) {
        return c.unread;
    }

    public static void setUnread(TIMConversation c, long n) {
        c.unread = n;
    }

    public static TIMMessageDraft draft(TIMConversation c) {
        return c.draft;
    }

    public static void setDraft(TIMConversation c, TIMMessageDraft d) {
        c.draft = d;
    }

    public static TIMMessage lastMsg(TIMConversation c) {
        return c.lastMsg;
    }

    public static long seq(TIMMessage m) {
        return m.seq;
    }

    public static void setStatus(TIMMessage m, TIMMessageStatus s) {
        m.status = s;
    }

    /** Posts an IM request; returns the reply's data or throws the refusal. */
    public static Object call(String act, String... keyValues) throws Exception {
        return TIMManager.data(TIMManager.getInstance().call(act, keyValues));
    }

    public static <T> void async(java.util.concurrent.Callable<T> work, TIMValueCallBack<T> callback) {
        TIMManager.getInstance().async(work, callback);
    }

    public static <T> void async(java.util.concurrent.Callable<T> work, TIMCallBack callback) {
        TIMManager.getInstance().async(work, callback);
    }

    public static TIMConversation conversationFromJson(org.json.JSONObject o) throws Exception {
        TIMConversation c = TIMManager.getInstance().getConversation(
                TIMConversationType.valueOf(o.optString("type", "C2C")), o.optString("peer"));
        c.update(o);
        return c;
    }

    public static TIMMessage messageFromJson(org.json.JSONObject o) throws Exception {
        return TIMMessage.fromJson(o);
    }

    /** Up to count (at most 100) messages of c older than before (null: the newest), newest first; blocks. */
    public static java.util.List<TIMMessage> history(TIMConversation c, int count, TIMMessage before) throws Exception {
        return c.history(count, before);
    }

    public static void forget(TIMConversation c) {
        c.unread = 0;
        c.lastMsg = null;
    }
}
