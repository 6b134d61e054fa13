// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A conversation with one user or one group; its messages live on the IM service. */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    // What the service said last (conversation list, sends and new messages), for the sync getters.
    volatile long unread;
    volatile TIMMessage lastMsg;
    volatile TIMMessageDraft draft;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Up to count messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        TIMManager.getInstance().async(() -> {
            List<TIMMessage> out = history(count, lastMsg);
            if (lastMsg == null && !out.isEmpty()) this.lastMsg = out.get(0);
            return out;
        }, callback);
    }

    /** Asks the IM service (on the calling thread) for up to count (at most 100) messages older than lastMsg. */
    List<TIMMessage> history(int count, TIMMessage lastMsg) throws Exception {
        TIMManager m = TIMManager.getInstance();
        String before = lastMsg == null ? "0" : String.valueOf(lastMsg.seq);
        JSONArray list = (JSONArray) TIMManager.data(m.call("messages", "type", type.name(), "peer", peer,
                "count", String.valueOf(count), "before", before));
        List<TIMMessage> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) out.add(TIMMessage.fromJson(list.getJSONObject(i)));
        return out;
    }

    /** Sends msg (uploading its files first); msg's status follows: Sending, then SendSucc or SendFail. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager m = TIMManager.getInstance();
        msg.conversation = this;
        msg.sender = m.getLoginUser();
        msg.status = TIMMessageStatus.Sending;
        msg.time = java.time.Instant.now().getEpochSecond();
        m.async(() -> {
            try {
                JSONArray elems = new JSONArray();
                for (int i = 0; i < msg.getElementCount(); i++) {
                    msg.getElement(i).prepare(m);
                    elems.put(msg.getElement(i).toJson());
                }
                JSONObject sent = (JSONObject) TIMManager.data(m.call("send", "type", type.name(), "peer", peer,
                        "elems", elems.toString()));
                msg.sent(sent);
                lastMsg = msg;
                return msg;
            } catch (Exception e) {
                msg.status = TIMMessageStatus.SendFail;
                throw e;
            }
        }, callback);
    }

    /** A message from someone else arrived. */
    void received(TIMMessage msg) {
        unread++;
        lastMsg = msg;
    }

    /** Takes in one entry of the service's conversation list. */
    void update(JSONObject o) throws Exception {
        unread = o.optLong("unread");
        JSONObject last = o.optJSONObject("last");
        lastMsg = last == null ? null : TIMMessage.fromJson(last);
    }
}
