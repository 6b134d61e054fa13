/*
 * Renders demand records (ApplyRecordBean.DataBean) as rows, and picks the row layout once from
 * the mode passed to the constructor. Every mode fills the usage, amount and category titles and a
 * relative time. Only mode 1024 also fills the applicant's name and avatar. The mode is fixed for
 * the adapter's life, so the chosen layout and the extra fields always match.
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.quareto.sociax.t4.component.GlideCircleTransform;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;
import com.quareto.sociax.zhongli.bean.ApplyRecordBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 需求记录Adapter
 */

public class ApplyRecordAdapter extends CommonAdapter<ApplyRecordBean.DataBean> {

    // 1023使用item_apply_record布局, 1024时显示申请人姓名和头像
    private int mode;


    public ApplyRecordAdapter(Context context, List<ApplyRecordBean.DataBean> datas, int mode) {
        // Mode 1023 selects item_apply_record, and any other value, including 1024, selects
        // item_apply_history. The layout goes to the base class here and only here, so changing
        // the mode later would not swap it.
        super(context, mode == 1023 ? R.layout.item_apply_record : R.layout.item_apply_history, datas);
        this.mode = mode;

    }

    @Override
    protected void convert(ViewHolder holder, ApplyRecordBean.DataBean bean, int position) {
        holder.setText(R.id.tv_apply_use, "资金用途： " + bean.getApply_used().getTitle());
        holder.setText(R.id. tv_apply_count, "资金金额： " + bean.getApply_money().getTitle());
        holder.setText(R.id.tv_apply_category, "需求类别： " + bean.getApply_cate().getTitle());
        // ctime is concatenated onto an empty string so that friendlyTime receives a string form
        // of it.
        holder.setText(R.id.tv_apply_time,TimeHelper.friendlyTime("" + bean.getCtime()));
        if (mode == 1024) {
            // Name priority: the leaguer's ctatname when a leaguer exists and that name is
            // non-empty. Otherwise the remark if it is set, else the uname. Example: no leaguer,
            // remark "" and uname "Li" give "Li".
            if (bean.getUser_info().getLeaguer() != null && !TextUtils.isEmpty(bean.getUser_info().getLeaguer().getCtatname())) {
                holder.setText(R.id.tv_apply_name, bean.getUser_info().getLeaguer().getCtatname());
            }else {
                holder.setText(R.id.tv_apply_name, TextUtils.isEmpty(bean.getUser_info().getRemark()) ? bean.getUser_info().getUname() : bean.getUser_info().getRemark());
            }
            // In mode 1024, user_info and its avatar must both be non-null here, because
            // avatar_middle is read through them and loaded as a circle.
            Glide.with(mContext).load(bean.getUser_info().getAvatar().getAvatar_middle()).transform(new GlideCircleTransform(mContext)).into((ImageView) holder.getView(R.id.iv_apply_header));
        }
    }

}
