/*
 * Shows the chat conversation list on top of BaseListFragment, using a conversations list that is
 * the very list the ChatListAdapter renders. A ConversationPresenter fills it through initView and
 * updateMessage, and a GroupManagerPresenter adds one system entry for group requests through
 * onGetGroupManageLastMessage. refresh re-sorts and redraws the list, then posts the total unread
 * count on the EventBus. The fragment registers on the EventBus in onCreate and unregisters in
 * onDestroy, so events that re-fetch, delete or mark conversations read only arrive between those
 * calls. Subclasses only choose which Activity opens when a conversation is tapped.
 */
package com.quareto.tschat.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.tschat.R;
import com.quareto.tschat.adapter.ChatListAdapter;
import com.quareto.tschat.base.BaseChatAdapter;
import com.quareto.tschat.base.BaseListFragment;
import com.quareto.tschat.teccent_tim.chat.PushUtil;
import com.quareto.tschat.teccent_tim.chat.bean.Conversation;
import com.quareto.tschat.teccent_tim.chat.bean.GroupManageConversation;
import com.quareto.tschat.teccent_tim.chat.bean.NormalConversation;
import com.quareto.tschat.teccent_tim.chat.message.CustomMessage;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.MessageFactory;
import com.quareto.tschat.teccent_tim.chat.model.EventClearConversation;
import com.quareto.tschat.teccent_tim.chat.model.EventReGetMessage;
import com.quareto.tschat.teccent_tim.chat.model.EventUpdateConversation;
import com.quareto.tschat.teccent_tim.chat.model.EventUpdateMessageCount;
import com.quareto.tschat.teccent_tim.chat.presenter.ConversationPresenter;
import com.quareto.tschat.teccent_tim.chat.presenter.GroupManagerPresenter;
import com.quareto.tschat.teccent_tim.chat.view.ConversationView;
import com.quareto.tschat.teccent_tim.chat.view.GroupManageMessageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class FragmentChatList extends BaseListFragment<Conversation> implements ConversationView, GroupManageMessageView{

    /**
     * The adapter's own data list, assigned in getListAdapter; edits here change what the list
     * shows once the adapter is notified.
     */
    protected ArrayList<Conversation> conversations;
    /**
     * The single group-request entry; reset to null on every full reload so it is re-added to the
     * rebuilt list instead of updated outside it.
     */
    private GroupManageConversation groupManageConversation;
    protected boolean attached;
    private View errorLayout;
    private GroupManagerPresenter groupManagerPresenter;
    private ConversationPresenter conversationPresenter;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; the @Subscribe methods below receive events only
        // between the two.
        EventBus.getDefault().register(this);
        groupManagerPresenter = new GroupManagerPresenter(this);
        conversationPresenter = new ConversationPresenter(this);
    }

    @Override
    public void initViews(View v) {
        super.initViews(v);
        smartRefreshLayout.setEnableLoadMore(false);
        // Tapping the empty or error layout shows the loading state and asks the presenter for
        // conversations again.
        listEmptyLayout.setOnLayoutClickListener(e -> {
            listEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            conversationPresenter.getConversation();

        });
        listEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground re-sorts and redraws the current list and re-posts the
        // unread total.
        refresh();
        PushUtil.getInstance().reset();

    }

    /**
     * Removes the list dividers and prepares the network error view
     */
    @Override
    protected void initListView() {
        listView.setDivider(null);
        listView.setDividerHeight(0);
        // The inflated error view is not attached here; only its inner layout is kept, so that
        // onNetStatus can show or hide it.
        createErrorView();


    }

    /**
     * 初始化会话列表
     */
    public void loadConversationsIfEmpty() {
        // A fetch happens only when the list exists and is empty; a null list, before
        // getListAdapter has run, does nothing.
        if (conversations != null && conversations.size() == 0) {
            conversationPresenter.getConversation();
        }
    }

    private View createErrorView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View errorView = inflater.inflate(R.layout.network_error_layout, null);
        errorLayout = errorView.findViewById(R.id.ll_error_layout);
        errorLayout.setVisibility(View.GONE);

        return errorView;
    }

    public abstract Class<? extends Activity> getChatActivityClass();


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


        return true;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        Bundle bundle = new Bundle();
        // The adapter stores each row's conversation as a view tag; a row with no tag is ignored.
        NormalConversation conversation=(NormalConversation)view.getTag(R.id.tag_chat);
        if (conversation == null) {
            return;
        }
        // Marking read before posting means the posted total already leaves out this conversation.
        conversation.readAllMessage();
        EventBus.getDefault().post(new EventUpdateMessageCount(getTotalUnread()));
        adapter.notifyDataSetChanged();

        // The chat Activity receives the conversation id under "identify" and its
        // TIMConversationType under "type".
        bundle.putString("identify", conversation.getIdentify());
        bundle.putSerializable("type", conversation.getType());
        intent = new Intent(getActivity(), getChatActivityClass());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void requestData() {
        conversationPresenter.getConversation();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible again, re-fetch only when the list is empty, the same rule as
        // loadConversationsIfEmpty.
        if(!hidden){
            if (conversations != null && conversations.size() == 0) {
                conversationPresenter.getConversation();
            }
        }
    }

    @Override
    protected boolean isAutoRefresh() {
        return true;
    }

    @Override
    protected String getCacheKeyPrefix() {
        return "chat_room";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_room_listview;
    }

    @Override
    public BaseChatAdapter<Conversation> getListAdapter() {
        ChatListAdapter chatListAdapter=new ChatListAdapter(this);
        // Keeps the adapter's data list itself, so conversations and adapter.getData() are the
        // same object, which deleteConversation and clearConversation rely on.
        conversations=chatListAdapter.getData();
        return chatListAdapter;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected View getFooterView() {
        return null;
    }

    @Override
    public void onDestroy() {
        conversationPresenter.releasePresenter();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        super.onRefresh(refreshlayout);
        requestData();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> list) {
    }

    @Override
    public void initView(List<TIMConversation> conversationList) {
        // A full reload rebuilds from scratch; dropping the group-request entry here lets
        // onGetGroupManageLastMessage add a fresh one to the new list.
        conversations.clear();
        groupManageConversation = null;
        for (TIMConversation item : conversationList){
            //此处只保留c2c/group类型的会话
            switch (item.getType()){
                // Only C2C and Group types become NormalConversation entries; every other type,
                // System included, is dropped.
                case C2C:
                case Group:
                    conversations.add(new NormalConversation(item));
                    break;
                default:
                    break;

            }
        }
        //获取系统会话
        groupManagerPresenter.getGroupManageLastMessage();

        // When the SDK returns nothing, refreshing stops and the empty layout is shown; post
        // queues this on the UI thread to run after the current pass.
        if (conversationList.isEmpty()){
            smartRefreshLayout.post(()->{
                smartRefreshLayout.finishRefresh();
                listEmptyLayout.setErrorType(7);

            });
        }

        // Re-setting the adapter redraws the rebuilt list unsorted; sorting follows later in
        // refresh, reached through onGetGroupManageLastMessage.
        listView.setAdapter(adapter);
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the list.
        if (message == null){
            adapter.notifyDataSetChanged();
            return;
        }

        TIMConversationType type = message.getConversation().getType();

        // System messages update the group-request entry instead of a normal conversation.
        if (type == TIMConversationType.System) {
            groupManagerPresenter.getGroupManageLastMessage();
            return;
        }

        Message msg = MessageFactory.getMessage(message);
        // Custom messages with an empty summary are not shown, so they leave the list unchanged.
        if (msg instanceof  CustomMessage && TextUtils.isEmpty(msg.getSummary())) return;

        // The new wrapper is only a probe for indexOf, which matches through the conversation's
        // equals; when a match exists, the existing object is reused, so its state is kept, and it
        // is moved to the end.
        NormalConversation conversation = new NormalConversation(message.getConversation());
        int position = conversations.indexOf(conversation);
        if (position != -1){
            conversation = (NormalConversation) conversations.get(position);
            conversations.remove(position);
        }

        conversation.setLastMessage(MessageFactory.getMessage(message));
        // The entry is appended at the end; order is restored only when refresh sorts the list.
        conversations.add(conversation);
    }

    @Override
    public void updateFriendshipMessage() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeConversation(String identify) {
        // Removal reported by the presenter takes the same path as an EventUpdateConversation
        // event, always with Group type.
        deleteConversation(new EventUpdateConversation(TIMConversationType.Group, identify));
    }

    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Redraws at most once, and only when the changed group's id matches an entry.
        for (Conversation conversation : conversations){
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void refresh() {
        smartRefreshLayout.finishRefresh();
        // Sorting uses Conversation's natural order.
        Collections.sort(conversations);
        adapter.notifyDataSetChanged();
        // An empty list shows the empty layout in the same state initView uses; otherwise the
        // layout is hidden.
        listEmptyLayout.setErrorType(conversations.isEmpty() ? 7 : EmptyLayout.HIDE_LAYOUT);
        // The unread total is posted 500 ms later rather than at once.
        smartRefreshLayout.postDelayed(() -> EventBus.getDefault().post(new EventUpdateMessageCount(getTotalUnread())), 500);
    }

    @Override
    public void onNetStatus(boolean isConnected) {
        errorLayout.setVisibility(isConnected ?View.GONE: View.VISIBLE );
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem item, long unreadCount) {
        // The first result creates and appends the entry, and later ones update it in place, so
        // there is at most one group-request entry per load.
        if (groupManageConversation == null){
            groupManageConversation = new GroupManageConversation(item);
            conversations.add(groupManageConversation);
        } else {
            groupManageConversation.setLastMessage(item);
        }
        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(conversations);

        refresh();
    }

    /**
     * Sums getUnreadNum over all entries, the group-request entry included; for example 2, 0 and 3
     * unread give 5.
     */
    private int getTotalUnread(){
        int count = 0;
        for (Conversation conversation : conversations){
            count += conversation.getUnreadNum();
        }
        return count;
    }

    /**
     * 重新拉取会话列表
     * @param event
     */
    @Subscribe
    public void reGetMessage(EventReGetMessage event) {
        requestData();
    }

    @Subscribe
    public void deleteConversation(EventUpdateConversation data) {
        // The list changes only when the presenter reports that the SDK deletion succeeded; only
        // the first entry with that identify is removed, then refresh redraws.
        if(conversationPresenter.delConversation(data.getType(),data.getIdentify())){
            for(int i=0;i<adapter.getData().size();i++){
                if(TextUtils.equals(adapter.getData().get(i).getIdentify(), data.getIdentify())){
                    adapter.getData().remove(i);
                    refresh();
                    return;
                }
            }
        }
    }

    @Subscribe
    public void clearConversation(EventClearConversation data){
        // Marks the first entry with the matching identify as read and refreshes; with no match
        // nothing happens.
        for(int i=0;i<adapter.getData().size();i++){
            if(TextUtils.equals(adapter.getData().get(i).getIdentify(), data.getIdentify())){
                adapter.getData().get(i).readAllMessage();
                refresh();
                break;
            }
        }
    }
}
