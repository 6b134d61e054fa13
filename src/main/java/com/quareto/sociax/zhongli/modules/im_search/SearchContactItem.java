/*
 * Renders one matched contact row in the search results and, at the section's first row, the
 * section header with a link to see more. SearchActivity calls setData before each refresh with
 * the search key, the adapter position where contacts begin and the full matched list. convert
 * uses that position to decide which row carries the header and dividers, highlights the key in
 * the display name and opens the contact's group chat when tapped.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import chailease.news.R;

import com.tencent.imsdk.TIMConversationType;
import com.quareto.sociax.t4.android.chat.ActivityChat;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.bean.ContactBean;
import com.quareto.sociax.zhongli.modules.im_search.multiple.MultipleSearchRecordActivity;
import com.quareto.tschat.teccent_tim.chat.widget.GroupIcon;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.Serializable;
import java.util.List;

public class SearchContactItem implements ItemViewDelegate<SociaxItem> {

    private String searchKey;
    /**
     * Adapter position of the first contact row; only that row shows the header, the center
     * divider and the more link.
     */
    private int moreIndex;
    private boolean showTopDivider;
    private boolean showMore;
    /**
     * Full matched contact list, not just the rows shown. It is sent to the more screen and
     * counted in the header when showMore is false.
     */
    private List<? extends SociaxItem> items;

    public void setData(String searchKey, int moreIndex, boolean showTopDivider, boolean showMore, List<? extends SociaxItem> items) {
        this.searchKey = searchKey;
        this.moreIndex = moreIndex;
        this.showTopDivider = showTopDivider;
        this.showMore = showMore;
        this.items = items;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.zhongli_im_search_item;
    }

    @Override
    public boolean isForViewType(SociaxItem item, int position) {
        return item instanceof ContactBean;
    }

    @Override
    public void convert(ViewHolder holder, SociaxItem s, int position) {
        ContactBean bean = (ContactBean) s;
        // A top divider appears only when contacts do not start the list (index 0) and both flags
        // are set.
        holder.setVisible(R.id.top_divider, moreIndex != 0 && position == moreIndex && showTopDivider && showMore);
        holder.setVisible(R.id.tv_more, showMore);
        holder.setOnClickListener(R.id.ll_more, v-> {
            if (showMore) {
                Intent intent = new Intent(v.getContext(), MultipleSearchRecordActivity.class);
                intent.putExtra("search_key", searchKey);
                intent.putExtra("type", 102);
                // The list is sent as a Serializable intent extra, so the more screen receives the
                // whole matched set.
                intent.putExtra("data", (Serializable) items);
                v.getContext().startActivity(intent);
            }
        });
        holder.setVisible(R.id.ll_more, position == moreIndex);
        holder.setVisible(R.id.center_divider, position == moreIndex);
        GroupIcon icon = (GroupIcon) holder.getView(R.id.icon);
        icon.setIcons(bean.getAvatar().getAvatar_small());
        // With showMore the header is a fixed label; otherwise it is formatted with the match
        // count and the key.
        holder.setText(R.id.more_type, showMore ? "联系人" : String.format(icon.getResources().getString(R.string.im_record_d_s), items.size(), searchKey));
        // The name is chosen as ctatname, then remark, then uname, the same order the presenter
        // used to match, so the highlighted text is the one that matched.
        if (!TextUtils.isEmpty(bean.getCtatname())) {
            ((TextView) holder.getView(R.id.name)).setText(SearchRecordItem.highlightKeyword(bean.getCtatname(), searchKey));
        } else if (!TextUtils.isEmpty(bean.getRemark())) {
            ((TextView) holder.getView(R.id.name)).setText(SearchRecordItem.highlightKeyword(bean.getRemark(), searchKey));
        } else {
            ((TextView) holder.getView(R.id.name)).setText(SearchRecordItem.highlightKeyword(bean.getUname(), searchKey));
        }

        holder.setVisible(R.id.im_record, false);

        // Tapping the row opens the contact's group chat, using its ytx_group as the conversation
        // identifier.
        holder.getConvertView().setOnClickListener(v -> v.getContext().startActivity(new Intent(v.getContext(), ActivityChat.class)
                .putExtra("identify", bean.getYtx_group())
                .putExtra("type", TIMConversationType.Group)));
    }
}
