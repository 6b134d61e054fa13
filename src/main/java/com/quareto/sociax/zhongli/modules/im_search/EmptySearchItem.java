/*
 * Renders a null entry in the search result list as a single row showing the text given to the
 * constructor. The row's height is overridden only when emptyHeight differs from -1.
 */
package com.quareto.sociax.zhongli.modules.im_search;

import chailease.news.R;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class EmptySearchItem implements ItemViewDelegate<SociaxItem> {

    private String emptyText;
    private int emptyHeight = -1;

    public EmptySearchItem(String emptyText) {
        this.emptyText = emptyText;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.zhongli_search_empty_item;
    }

    @Override
    public boolean isForViewType(SociaxItem item, int position) {
        // Only null items match, so a null that SearchActivity appends after a short chat-record
        // section is drawn by this delegate.
        return item == null;
    }

    @Override
    public void convert(ViewHolder holder, SociaxItem s, int position) {
        holder.setText(R.id.empty_item, emptyText);
        if (emptyHeight != -1) {
            holder.getView(R.id.empty_item).getLayoutParams().height = emptyHeight;
        }
    }
}
