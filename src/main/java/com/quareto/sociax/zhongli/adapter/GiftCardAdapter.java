/*
 * Fills item_gift_card rows from FindListviewModel. The tv_center text becomes the caption, and
 * the image URL is loaded by Glide with no animation and a rounded-corner transform of 7.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.widget.ImageView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.component.GlideRoundTransform;
import com.quareto.sociax.t4.model.FindListviewModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 礼物卡片Adapter
 */

public class GiftCardAdapter extends CommonAdapter<FindListviewModel> {

    public GiftCardAdapter(Context context, List<FindListviewModel> datas) {
        super(context, R.layout.item_gift_card, datas);
    }

    @Override
    protected void convert(ViewHolder holder, FindListviewModel findListviewModel, int position) {
        holder.setText(R.id.tv_gift, findListviewModel.getTv_center());
        Glide.with(mContext).load(findListviewModel.getImgUrl()).dontAnimate().transform(new GlideRoundTransform(mContext, 7)).into((ImageView) holder.getView(R.id.iv_gift));
    }
}
