// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private static int localIds;

    private final List<TIMElem> elems = new ArrayList<>();
    /** The IM service's id (0 until sent). */
    long seq;
    private final String localId;
    String sender;
    TIMConversation conversation;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    long time = java.time.Instant.now().getEpochSecond();

    public TIMMessage() {
        synchronized (TIMMessage.class) {
            localId = "local-" + (++localIds);
        }
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMMessageStatus status() {
        return status;
    }

    /** Seconds since 1970. */
    public long timestamp() {
        return time;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender == null ? TIMManager.getInstance().getLoginUser() : sender;
    }

    public boolean isSelf() {
        return getSender().equals(TIMManager.getInstance().getLoginUser());
    }

    public String getMsgId() {
        return seq > 0 ? String.valueOf(seq) : localId;
    }

    long seq() {
        return seq;
    }

    /** Takes the service's copy of this message after sending it. */
    void sent(JSONObject o) throws Exception {
        seq = o.getLong("id");
        time = o.optLong("time", time);
        status = TIMMessageStatus.SendSucc;
        JSONArray list = o.optJSONArray("elems");
        for (int i = 0; list != null && i < list.length() && i < elems.size(); i++) {
            elems.get(i).sent(list.getJSONObject(i));
        }
    }

    /** A message as the IM service describes it: id, type, peer, from, time, elems, status. */
    static TIMMessage fromJson(JSONObject o) throws Exception {
        TIMMessage m = new TIMMessage();
        m.seq = o.getLong("id");
        m.sender = o.optString("from");
        m.time = o.optLong("time");
        m.status = TIMMessageStatus.valueOf(o.optString("status", "SendSucc"));
        m.conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.valueOf(o.optString("type", "C2C")), o.optString("peer"));
        JSONArray list = o.optJSONArray("elems");
        for (int i = 0; list != null && i < list.length(); i++) {
            TIMElem e = TIMElem.fromJson(list.getJSONObject(i));
            if (e != null) m.elems.add(e);
        }
        return m;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TIMMessage && ((TIMMessage) o).getMsgId().equals(getMsgId());
    }

    @Override
    public int hashCode() {
        return getMsgId().hashCode();
    }
}
