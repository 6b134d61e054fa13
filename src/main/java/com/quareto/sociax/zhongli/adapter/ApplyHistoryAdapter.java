/*
 * Binds each SociaxItem to an item_apply_history row. The only thing it fills is the current
 * logged-in user's avatar, which Glide loads and crops to a circle. The item and its position are
 * never read, so every row shows the same picture.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.widget.ImageView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.android.Quareto;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 历史需求Adapter
 */

public class ApplyHistoryAdapter extends CommonAdapter<SociaxItem> {


    public ApplyHistoryAdapter(Context context, List<SociaxItem> datas) {
        super(context, R.layout.item_apply_history, datas);
    }

    @Override
    protected void convert(ViewHolder holder, SociaxItem item, int position) {
        ImageView mIvHeader = (ImageView) holder.getView(R.id.iv_apply_header);
        //头像
        Glide.with(mContext).load(Quareto.getCurrentUser().getFace()).transform(new GlideCircleTransform(mContext)).into(mIvHeader);
    }
}
