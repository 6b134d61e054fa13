// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationAccess;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /**
     * The logged-in user's conversations with their unread counts and last messages; empty when
     * the IM service can't be reached. The SDK answers it from the device, so callers may ask on
     * the main thread (the chat search does): there the request goes through a worker thread,
     * which the main thread waits for.
     */
    public List<TIMConversation> getConversationList() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            java.util.concurrent.FutureTask<List<TIMConversation>> task =
                    new java.util.concurrent.FutureTask<>(this::fetchConversations);
            new Thread(task, "TIMManagerExt").start();
            try {
                return task.get();
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<>();
            }
        }
        return fetchConversations();
    }

    private List<TIMConversation> fetchConversations() {
        List<TIMConversation> out = new ArrayList<>();
        try {
            JSONArray list = (JSONArray) TIMConversationAccess.call("conversations");
            for (int i = 0; i < list.length(); i++) {
                out.add(TIMConversationAccess.conversationFromJson(list.getJSONObject(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out;
    }

    /** Hides the conversation until someone writes in it again; true when it was asked for. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        if (peer == null || TIMManager.getInstance().getLoginUser().isEmpty()) return false;
        TIMConversation c = TIMManager.getInstance().getConversation(type, peer);
        TIMConversationAccess.forget(c);
        TIMConversationAccess.setDraft(c, null);
        TIMConversationAccess.async(() -> TIMConversationAccess.call("delete_conversation", "type", type.name(), "peer", peer),
                (TIMCallBack) null);
        return true;
    }
}
