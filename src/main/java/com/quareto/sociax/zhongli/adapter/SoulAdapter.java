/*
 * Shows information categories as image tiles. Each item_soul row gets its category's image,
 * loaded by Glide and center-cropped into the cover view, and this adapter installs no row-tap
 * handler.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.model.ModelInformationCateList;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SoulAdapter extends CommonAdapter<ModelInformationCateList> {
    public SoulAdapter(Context context, List<ModelInformationCateList> list) {
        super(context, R.layout.item_soul, list);
    }


    @Override
    protected void convert(ViewHolder holder, ModelInformationCateList cate, int position) {
        AppCompatImageView imageView = holder.getView(R.id.iv_soul_cover);
        AppCompatTextView tvHoliday = holder.getView(R.id.tv_holiday);
        AppCompatTextView tvLunar = holder.getView(R.id.tv_chinese_calender);
        AppCompatTextView tvCalendar = holder.getView(R.id.tv_calender);
        // centerCrop fills the cover view completely, cropping the image edges when the aspect
        // ratios differ.
        Glide.with(mContext)
                .load(cate.getImage())
                .centerCrop()
                .into(imageView);
    }
}
