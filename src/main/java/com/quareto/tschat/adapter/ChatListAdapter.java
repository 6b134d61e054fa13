/*
 * Binds conversations to chat rows in a ListView. When the data is empty, a second view type shows
 * an empty-state layout instead. getRealView reuses tagged holders and sizes the empty layout to
 * fill the list below its headers. Rows for NormalConversation are filled differently from those
 * for other Conversation types. For summaries that carry a kick-out or join marker, it fetches the
 * member's profile through TIMFriendshipManager and rewrites the text with their nickname. The
 * R.id.tag_chat tag on each row lets those async callbacks drop their results once the row has
 * been rebound to another conversation.
 */
package com.quareto.tschat.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.quareto.sociax.thinksnsbase.activity.widget.BadgeView;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.tschat.R;
import com.quareto.tschat.base.BaseChatAdapter;
import com.quareto.tschat.base.BaseListFragment;
import com.quareto.tschat.bean.Entity;
import com.quareto.tschat.util.SmileyParser;
import com.quareto.tschat.util.TimeFormatter;
import com.quareto.tschat.teccent_tim.chat.bean.Conversation;
import com.quareto.tschat.teccent_tim.chat.bean.NormalConversation;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;

import java.util.Collections;
import java.util.List;

public class ChatListAdapter extends BaseChatAdapter<Conversation> {
    @Override
    public Entity getEntity(int position) {
        return this.getConversation(position);
    }

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    public ChatListAdapter(BaseListFragment fragment) {
        super(fragment.getActivity());
    }

    /**
     * The type depends only on whether data is empty, not on the position: 0 is the empty
     * placeholder and 1 is a chat row.
     */
    @Override
    public int getItemViewType(int position) {
        if (data.size() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @SuppressLint("NewApi")
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        View view;
        int type = getItemViewType(position);
        ChatViewHolder holder;
        // Any tagged convertView is reused. Because there are two view types, ListView only hands
        // back a view of the same type.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ChatViewHolder) convertView.getTag();
            view = convertView;
        } else {
            if (type == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_chat, null);
            } else {
                view = new EmptyLayout(context);
                // This assumes the parent is a ListView. The empty layout needs its width, height
                // and header children.
                ListView listView = (ListView) parent;
                int w = listView.getWidth();
                int h = listView.getHeight();
                // Subtracts the bottom edge of each header child that is laid out. For example, a
                // list 1000 tall with a header ending at 350 leaves 650. If the headers leave less
                // than 200, the height is raised to 200.
                int count = listView.getHeaderViewsCount();
                for (int x = 0; x < count; x++) {
                    View header = listView.getChildAt(x);
                    if (header != null && header.getBottom() > 0) {
                        h -= listView.getChildAt(x).getBottom();
                    }
                }
                int height;
                if (h >= 200) {
                    height = h;
                } else {
                    height = 200;
                }
                view.setLayoutParams(new AbsListView.LayoutParams(w, height));
                ((EmptyLayout) view).setNoDataContent(context.getResources().getString(R.string.empty_message));
            }
            holder = new ChatViewHolder(view);
            view.setTag(holder);
        }

        // The tag is cleared for non-Normal conversations, so a lookup still pending for this
        // recycled row's previous conversation will see a mismatch and do nothing.
        if (type == 1 && !(getConversation(position) instanceof NormalConversation)) {
            view.setTag(R.id.tag_chat, null);
            getConversation(position).setNameAndIcon(holder.nameView, holder.groupIcon);
            holder.timeView.setText(TimeFormatter.format(getConversation(position).getLastMessageTime()));
            holder.contentView.setText(getConversation(position).getLastMessageSummary());
            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            long unread = getConversation(position).getUnreadNum();
            holder.unreadBadge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            // The count shown is capped at 99. For example, 150 unread shows 99, and 0 hides the
            // badge.
            holder.unreadBadge.setBadgeCount(unread > 99 ? 99 : (int) unread);
        } else if (type == 1) {
            final NormalConversation conversation = (NormalConversation) getConversation(position);
            // The current conversation is tagged before any lookup starts. The callbacks then
            // compare against it by identity.
            view.setTag(R.id.tag_chat, conversation);
            conversation.setNameAndIcon(holder.nameView, holder.groupIcon);
            try {
                // The time is cast to int before formatting. A failure is caught here so that the
                // rest of the row is still bound.
                holder.timeView.setText(TimeFormatter.format((int) (getConversation(position).getLastMessageTime())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conversation.getLastMessage() != null) {
                final String summary = getConversation(position).getLastMessageSummary();
                // With the marker text removed, what is left of the summary is used as the user
                // identifier for the profile lookup.
                if (summary.contains("被踢出群")){
                    String identifier = summary.replace("被踢出群","");
                    // The lookup is asynchronous. Its callbacks write into the holder captured
                    // here, unless the row has since been bound to another conversation.
                    TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier), new TIMValueCallBack<List<TIMUserProfile>>() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            if (view.getTag(R.id.tag_chat) != conversation) return;
                            // Only the first returned profile is used. Its nickname replaces the
                            // identifier in front of the marker text.
                            String content = timUserProfiles.get(0).getNickName() + "被踢出群";
                            Spannable span = SmileyParser.buildSpannable(context, holder.contentView, content);
                            holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                            // Shows the remind icon when the last message failed to send.
                            // Otherwise 0 clears any icon left from a recycled row.
                            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(conversation.getLastMessage().getMessage().status() == TIMMessageStatus.SendFail ? R.mipmap.ico_msg_remind : 0, 0, 0, 0);

                        }

                        @Override
                        public void onError(int code, String desc) {
                            // If the lookup fails, the row shows the raw summary instead, still
                            // parsed for smileys.
                            if (view.getTag(R.id.tag_chat) != conversation) return;
                            Spannable span = SmileyParser.buildSpannable(context, holder.contentView, summary);
                            holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(conversation.getLastMessage().getMessage().status() == TIMMessageStatus.SendFail ? R.mipmap.ico_msg_remind : 0, 0, 0, 0);
                        }
                    });
                }else if (summary.contains("加入群")){
                    String identifier = summary.replace("加入群","");
                    // Unlike the kick-out branch, this identifier is trimmed before the lookup.
                    TIMFriendshipManager.getInstance().getUsersProfile(Collections.singletonList(identifier.trim()), new TIMValueCallBack<List<TIMUserProfile>>() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                        @Override
                        public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                            if (view.getTag(R.id.tag_chat) != conversation) return;
                            String content = timUserProfiles.get(0).getNickName() + "加入群";
                            Spannable span = SmileyParser.buildSpannable(context, holder.contentView, content);
                            holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(conversation.getLastMessage().getMessage().status() == TIMMessageStatus.SendFail ? R.mipmap.ico_msg_remind : 0, 0, 0, 0);

                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (view.getTag(R.id.tag_chat) != conversation) return;
                            Spannable span = SmileyParser.buildSpannable(context, holder.contentView, summary);
                            holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                            holder.contentView.setCompoundDrawablesWithIntrinsicBounds(conversation.getLastMessage().getMessage().status() == TIMMessageStatus.SendFail ? R.mipmap.ico_msg_remind : 0, 0, 0, 0);
                        }
                    });

                } else {
                    // A summary with neither marker is rendered at once, with smiley spans and the
                    // send-failed icon.
                    Spannable span = SmileyParser.buildSpannable(context, holder.contentView, summary);
                    holder.contentView.setText(span, TextView.BufferType.SPANNABLE);
                    holder.contentView.setCompoundDrawablesWithIntrinsicBounds(conversation.getLastMessage().getMessage().status() == TIMMessageStatus.SendFail ? R.mipmap.ico_msg_remind : 0, 0, 0, 0);

                }
            } else if (holder.contentView != null) {
                // A conversation with no last message has its text cleared, so a recycled row does
                // not show a stale summary.
                holder.contentView.setText("");
            }
            // Same rule as the badge above: hidden at 0, and capped at 99.
            long num = conversation.getUnreadNum();
            if (num > 0) {
                holder.unreadBadge.setVisibility(View.VISIBLE);
                holder.unreadBadge.setBadgeCount((num > 99 ? 99 : (int) num));
            } else {
                holder.unreadBadge.setVisibility(View.GONE);
            }
        } else {
            ((EmptyLayout) view).setErrorType(3);
        }
        return view;
    }

    /**
     * Returns null when data is empty. Rows of type 1 only exist when it is not.
     */
    public Conversation getConversation(int position) {
        if (data.size() == 0) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public void addData(List list) {
        // A null or empty list adds nothing, but the data is still sorted by Conversation's
        // natural order and the view is refreshed.
        if (data != null && list != null && !list.isEmpty()) {
            data.addAll(list);
        }
        Collections.sort(data);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values, 0 and 1, that getItemViewType returns.
        return 2;
    }

    /**
     * Fields stay null when the row's view has no matching id, since findViewById returns null for
     * missing ids.
     */
    private class ChatViewHolder {
        LinearLayout userHeadContainer;
        GroupIcon groupIcon;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView typeView;
        TextView emptyView;
        BadgeView unreadBadge;

        ChatViewHolder(View view) {
            userHeadContainer = (LinearLayout) view
                    .findViewById(R.id.ll_user_head);
            groupIcon = (GroupIcon) view.findViewById(R.id.img_chat_userheader);
            nameView = (TextView) view.findViewById(R.id.tv_chat_user_name);
            contentView = (TextView) view.findViewById(R.id.tv_chat_content);
            timeView = (TextView) view.findViewById(R.id.tv_chat_ctime);
            typeView = (TextView) view.findViewById(R.id.tv_chat_type);
            emptyView = (TextView) view.findViewById(R.id.tv_empty_content);
            unreadBadge = (BadgeView) view.findViewById(R.id.badge_unread);
            // The badge is styled only when the layout contains one.
            if (unreadBadge != null) unreadBadge.setBackground(60, (context.getResources().getColor(
                    R.color.remind_color)));
            if (unreadBadge != null) unreadBadge.setTextSize(10);
        }
    }
}
