/*
 * Renders each tag's name as the text of the bt_information button in an item_information_card
 * row. Taps on the button go to the base class's item click listener, so the caller reacts by
 * registering that listener.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;

import chailease.news.R;

import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 标签Adapter
 */
public class InformationTagAdapter extends CommonAdapter<InformationHomeBean.InformationBean.TagsBean> {

    public InformationTagAdapter(Context context, List<InformationHomeBean.InformationBean.TagsBean> datas) {
        super(context, R.layout.item_information_card, datas);
    }

    @Override
    protected void convert(ViewHolder holder, InformationHomeBean.InformationBean.TagsBean tagsBean, int position) {

        holder.setText(R.id.bt_information, tagsBean.getName());
        // The click is forwarded with the row position; without a listener it does nothing.
        holder.getView(R.id.bt_information).setOnClickListener(v -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(holder.getView(R.id.bt_information), holder, position);
        });
    }
}
