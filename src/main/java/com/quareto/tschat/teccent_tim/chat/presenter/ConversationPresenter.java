/*
 * Presenter for the conversation list. It registers itself as the SDK's message listener when it
 * is built and unregisters in releasePresenter. getConversation refreshes friends, then groups and
 * the conversation list off the main thread, and hands the results to the view on the main thread.
 * New messages are passed to the view one by one, followed by a refresh. After release, pending
 * results and new messages are dropped.
 */
package com.quareto.tschat.teccent_tim.chat.presenter;

import android.os.Handler;
import android.os.Looper;

import com.quareto.tschat.teccent_tim.chat.TimChatManager;
import com.quareto.tschat.teccent_tim.chat.bean.FriendshipInfo;
import com.quareto.tschat.teccent_tim.chat.bean.GroupInfo;
import com.quareto.tschat.teccent_tim.chat.view.ConversationView;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMManagerExt;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds the conversation list: the user's conversations (with the groups and friends that name
 * them), each one's last message, and messages that arrive while the list lives.
 */
public class ConversationPresenter implements TIMMessageListener {
    private final ConversationView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Set only on the thread that calls releasePresenter, and read in posted main-thread work and
     * in onNewMessages.
     */
    private boolean released;

    public ConversationPresenter(ConversationView view) {
        this.view = view;
        // Registered at construction, so releasePresenter must be called to stop callbacks
        // reaching a view that is gone.
        TIMManager.getInstance().addMessageListener(this);
    }

    /** Loads the conversations in the background; the view gets initView, then updateMessage for each last message, then refresh. */
    public void getConversation() {
        // The friend refresh runs on the calling thread, before the background thread starts.
        FriendshipInfo.getInstance().refresh(TimChatManager.getLoginUser().getUid());
        // The group refresh and the conversation list are fetched on a new thread, and the view is
        // touched only inside main.post.
        new Thread(() -> {
            GroupInfo.getInstance().refresh();
            List<TIMConversation> list = TIMManagerExt.getInstance().getConversationList();
            main.post(() -> {
                // A list fetched after release is thrown away without calling the view.
                if (released) return;
                List<TIMConversation> result = new ArrayList<>();
                List<TIMMessage> lasts = new ArrayList<>();
                for (TIMConversation c : list) {
                    // System conversations are left out of both the list and the last messages.
                    if (c.getType() == TIMConversationType.System) continue;
                    result.add(c);
                    // Only the newest message is asked for; a conversation with none is still
                    // listed but sends no updateMessage.
                    List<TIMMessage> last = new TIMConversationExt(c).getLastMsgs(1);
                    if (!last.isEmpty()) lasts.add(last.get(0));
                }
                view.initView(result);
                // initView runs first, so each last message finds its conversation already in the
                // view.
                for (TIMMessage m : lasts) view.updateMessage(m);
                view.refresh();
                // The view is told the network is up each time a load completes.
                view.onNetStatus(true);
            });
        }).start();
    }

    /** Hides the conversation; true when done. */
    public boolean delConversation(TIMConversationType type, String id) {
        return TIMManagerExt.getInstance().deleteConversation(type, id);
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        // After release, arriving messages are ignored.
        if (released) return false;
        for (TIMMessage m : msgs) view.updateMessage(m);
        view.refresh();
        return false;
    }

    public void releasePresenter() {
        // The flag is set before the listener is removed, so a callback that arrives in between is
        // dropped too.
        released = true;
        TIMManager.getInstance().removeMessageListener(this);
    }
}
