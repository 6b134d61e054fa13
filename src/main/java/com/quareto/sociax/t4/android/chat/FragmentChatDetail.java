/*
 * Lists ActivityChat's conversation, fetching the conversation from the host activity on every
 * use. requestData loads the newest page, then asks the activity where to scroll, marks the chat
 * read and lets the activity share its pending item; onRefresh prepends older pages. addMessage,
 * removeMessage, clearMessages and refreshList let the activity change the list in place. The SDK
 * returns pages newest first, and wrap reverses them so the adapter holds messages oldest first.
 */
package com.quareto.sociax.t4.android.chat;

import android.widget.AbsListView;

import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.tschat.adapter.ChatDetailAdapter;
import com.quareto.tschat.base.BaseChatAdapter;
import com.quareto.tschat.base.BaseListFragment;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.MessageFactory;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/** The messages of ActivityChat's conversation, oldest at the top; pulling down loads older ones. */
public class FragmentChatDetail extends BaseListFragment<Message> {
    /**
     * Messages per page, both for the first load and for each older page.
     */
    static final int PAGE = 20;

    private TIMConversation conversation() {
        // Casts the host, so this fragment only works inside ActivityChat.
        return ((ActivityChat) getActivity()).getConversation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_room_listview;
    }

    @Override
    public BaseChatAdapter<Message> getListAdapter() {
        return new ChatDetailAdapter(this, conversation());
    }

    @Override
    protected void initListView() {
        listView.setDivider(null);
        // Normal transcript mode scrolls to new rows only when the list is already at the bottom.
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        listView.setBackgroundColor(0xFFF0F0F0);
    }

    @Override
    protected void initRefreshLayout() {
        super.initRefreshLayout();
        // Only pull-down refresh is used, since older history comes in at the top.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    private static List<Message> wrap(List<TIMMessage> newestFirst) {
        List<Message> out = new ArrayList<>();
        for (TIMMessage m : newestFirst) {
            Message msg = MessageFactory.getMessage(m);
            // Inserting each at index 0 reverses the newest-first order; messages the factory
            // can't wrap and deleted ones are skipped. Example: c, b, a arrives and a, b, c is
            // stored.
            if (msg != null && m.status() != TIMMessageStatus.HasDeleted) out.add(0, msg);
        }
        return out;
    }

    /** The newest page; then the list shows the bottom (or the message ActivityChat was opened at). */
    @Override
    public void requestData() {
        currentPage = 0;
        // A null anchor message asks for the newest page.
        conversation().getMessage(PAGE, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                if (isAdded()) onLoadFailed();
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                // The callback may come after the fragment is detached; isAdded guards against
                // touching its views then.
                if (!isAdded()) return;
                onDataLoaded(wrap(list));
                listEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                int at = ((ActivityChat) getActivity()).positionToOpenAt(adapter.getData());
                // Without a search hit, selecting the last row shows the newest message. Example:
                // 20 rows and no hit select row 19.
                listView.setSelection(at >= 0 ? at : adapter.getCount() - 1);
                new TIMConversationExt(conversation()).setReadMessage(null, null);
                ((ActivityChat) getActivity()).onMessagesShown();
            }
        });
    }

    /** Pull down: the page before the oldest shown message. */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // With no rows there's no oldest message to page back from, so it reloads from the newest.
        if (adapter.getDataSize() == 0) {
            requestData();
            return;
        }
        // The first row, the oldest shown, is the anchor; the SDK returns the page before it.
        conversation().getMessage(PAGE, adapter.getData().get(0).getMessage(), new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(List<TIMMessage> list) {
                smartRefreshLayout.finishRefresh();
                List<Message> older = wrap(list);
                adapter.getData().addAll(0, older);
                adapter.notifyDataSetChanged();
                // Selecting the count just added keeps the former top row in view. Example: 20
                // older rows prepended selects row 20, the former first row.
                listView.setSelection(older.size());
            }
        });
    }

    /** Shows a message at the bottom (one being sent, or one that arrived). */
    public void addMessage(Message message) {
        // Messages that come before the adapter exists are ignored.
        if (message == null || adapter == null) return;
        adapter.getData().add(message);
        adapter.notifyDataSetChanged();
        listEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        // Jumps to the new last row so the added message is visible.
        listView.setSelection(adapter.getCount() - 1);
    }

    public void removeMessage(Message message) {
        if (adapter == null) return;
        // Removes the first entry equal to message; nothing happens if none is.
        adapter.getData().remove(message);
        adapter.notifyDataSetChanged();
    }

    public void clearMessages() {
        if (adapter == null) return;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    public void refreshList() {
        if (adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    public List<Message> getMessages() {
        return adapter.getData();
    }
}
