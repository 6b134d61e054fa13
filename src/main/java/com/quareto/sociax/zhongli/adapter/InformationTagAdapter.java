package com.quareto.sociax.zhongli.adapter;

import android.content.Context;

import chailease.news.R;

import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;
import com.zhy.a.a.a_2;
import com.zhy.a.a.a.c_2;

import java.util.List;

/**
 * 标签Adapter
 */
public class InformationTagAdapter extends a_2<InformationHomeBean.InformationBean.TagsBean> {

    public InformationTagAdapter(Context context, List<InformationHomeBean.InformationBean.TagsBean> datas) {
        super(context, R.layout.item_information_card, datas);
    }

    @Override
    protected void a(c_2 holder, InformationHomeBean.InformationBean.TagsBean tagsBean, int position) {

        // The button text is the tag name.
        holder.a(R.id.bt_information, tagsBean.getName());
        // The click is forwarded with the row position; while i is null the click does nothing.
        holder.a(R.id.bt_information).setOnClickListener(v -> {
            if (i != null)
                i.a(holder.a(R.id.bt_information), holder, position);
        });
    }
}
