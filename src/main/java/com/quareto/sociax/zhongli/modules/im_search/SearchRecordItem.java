/*
 * Renders one conversation that has matching messages in the chat-record section of the search
 * results. SearchActivity sets the section's first position, the key and the presenter's
 * recordBeans list through setData before each refresh. A conversation with several matches shows
 * a count and opens the multiple-record screen; one with a single match shows that message's
 * highlighted summary and time and opens the chat. highlightKeyword is also used by
 * SearchContactItem for contact names.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.modules.im_search.multiple.MultipleSearchRecordActivity;
import com.quareto.tschat.bean.SearchBean;
import com.quareto.tschat.teccent_tim.chat.MyApplication;
import com.quareto.tschat.teccent_tim.chat.bean.NormalConversation;
import com.quareto.tschat.teccent_tim.chat.message.Message;
import com.quareto.tschat.teccent_tim.chat.message.MessageFactory;
import com.quareto.tschat.teccent_tim.chat.message.TextMessage;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;
import com.quareto.tschat.util.TimeFormatter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SearchRecordItem implements ItemViewDelegate<SociaxItem> {

    /**
     * Adapter position of the first record row, equal to the capped info rows plus the capped
     * contact rows.
     */
    private int moreIndex;
    private String searchKey;
    private boolean showMore;
    /**
     * The presenter's recordBeans list, which keeps growing as conversation scans finish.
     */
    private List<? extends SociaxItem> items;

    public void setData(int moreIndex, String searchKey, boolean showMore, List<? extends SociaxItem> items) {
        this.moreIndex = moreIndex;
        this.searchKey = searchKey;
        this.showMore = showMore;
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.zhongli_im_search_item;
    }

    @Override
    public boolean isForViewType(SociaxItem item, int position) {
        return item instanceof SearchBean;
    }

    @Override
    public void convert(ViewHolder holder, SociaxItem s, int position) {
        SearchBean bean = (SearchBean) s;
        holder.setVisible(R.id.ll_more, position == moreIndex);
        holder.setVisible(R.id.center_divider, position == moreIndex);
        // Unlike the contact row there is no separate divider flag; the divider depends only on
        // the start position and showMore.
        holder.setVisible(R.id.top_divider, moreIndex != 0 && position == moreIndex && showMore);
        holder.setVisible(R.id.tv_more, showMore);
        holder.setOnClickListener(R.id.ll_more, v-> {
            if (showMore) {
                Intent intent = new Intent(v.getContext(), MultipleSearchRecordActivity.class);
                intent.putExtra("search_key", searchKey);
                intent.putExtra("type", MultipleSearchRecordActivity.TYPE_CHAT);
                ((MyApplication) MyApplication.getContext()).putContextValue("MultipleSearchRecordActivity", items);
                v.getContext().startActivity(intent);
            }
        });

        GroupIcon icon = (GroupIcon) holder.getView(R.id.icon);
        NormalConversation conversation = new NormalConversation(bean.getConversation());
        // NormalConversation fills in the conversation's display name and icon.
        conversation.setNameAndIcon((TextView) holder.getView(R.id.name), (GroupIcon) holder.getView(R.id.icon));

        holder.setText(R.id.more_type, showMore ? "聊天记录" : String.format(icon.getResources().getString(R.string.im_record_d_s), items.size(), searchKey));
        holder.setVisible(R.id.im_record, true);
        // With more than one match the row shows a count and opens the multiple-record screen for
        // this one conversation.
        if (bean.getTIMMessages().size() > 1) {
            holder.setText(R.id.im_record, String.format(icon.getResources().getString(R.string.im_record_s), bean.getTIMMessages().size()));
            holder.getConvertView().setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), MultipleSearchRecordActivity.class);
                intent.putExtra("search_key", searchKey);
                intent.putExtra("type", MultipleSearchRecordActivity.TYPE_CHAT);
                ((MyApplication) MyApplication.getContext()).putContextValue("MultipleSearchRecordActivity", bean);
                v.getContext().startActivity(intent);
            });
        } else {
            // With exactly one match, the time is shown only when showMore is false.
            holder.setVisible(R.id.time_strap, !showMore);
            // Element 0 exists because the presenter adds only beans with at least one matched
            // message.
            holder.setText(R.id.time_strap, TimeFormatter.formatTimestamp(((SearchBean.IndexMessage) bean.getTIMMessages().get(0)).getTIMMessage().timestamp()));
            Message message = MessageFactory.getMessage(((SearchBean.IndexMessage) bean.getTIMMessages().get(0)).getTIMMessage());
            TextView textView = (TextView) holder.getView(R.id.im_record);
            SpannableStringBuilder messageSpannable = new SpannableStringBuilder();
            SpannableString highlight = highlightKeyword(message.getSummary(), searchKey);
            // The highlighted summary goes through TextMessage.setSmiles, and messageSpannable is
            // what the row then shows.
            TextMessage.setSmiles(highlight, textView.getContext(), (int) textView.getTextSize(), messageSpannable);
            textView.setText(messageSpannable);

            holder.getConvertView().setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ActivityChat.class);
                intent.putExtra("search_key", searchKey);
                ((MyApplication) MyApplication.getContext()).putContextValue("ActivityChat", bean);
                v.getContext().startActivity(intent);
            });
        }
    }

    /**
     * Null content becomes an empty string, and a null or empty key returns the text without
     * spans. If the first match starts at index 60 or later, the text is cut to begin at the match
     * so it stays visible; for example, a key at index 70 gives a string starting with the key.
     * Every non-overlapping occurrence is then coloured: for content "aaa" and key "aa", the match
     * at 0 is coloured and the next search starts at 2, which finds nothing.
     */
    public static SpannableString highlightKeyword(String content, String keyword) {
        if (content == null) content = "";
        if (keyword == null || keyword.isEmpty()) return new SpannableString(content);
        int startIndex = content.indexOf(keyword);
        if (startIndex >= 60) {
            content = content.substring(startIndex);
        }

        SpannableString spannable = new SpannableString(content);
        int indexOfKeyword = content.indexOf(keyword);
        while (indexOfKeyword != -1) {
            spannable.setSpan(new ForegroundColorSpan(Quareto.getInstance().getResources().getColor(R.color.zhongli_text_color_blue)), indexOfKeyword, indexOfKeyword + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            indexOfKeyword = content.indexOf(keyword, indexOfKeyword + keyword.length());
        }

        return spannable;
    }
}
