/*
 * Lists information items without pictures. Each title is coloured and its icon chosen by the read
 * state. getItemCount limits the visible rows to 2 when collapsed and up to 8 when expanded, and
 * setExpanded switches between the two and refreshes. The item click handler is registered in the
 * constructor. It marks the item read, restyles the tapped row at once, and opens
 * InformationDetailsActivity with the id, the tagName and, when present, the tag name as
 * "subject".
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 资讯列表(无图)Adapter
 * 展开时最多显示8条，收起时显示前两条
 */
public class InformationNoPicAdapter extends CommonAdapter<InformationDetailBean> {
    /**
     * Starts collapsed, so only the first two items show until setExpanded(true) is called.
     */
    private boolean expanded = false;
    /**
     * Passed unchanged to the detail screen under "tagName".
     */
    private String tagName;

    public InformationNoPicAdapter(Context context, List<InformationDetailBean> datas, String tagName) {
        super(context, R.layout.item_information_no_pic, datas);
        this.tagName = tagName;
        bindItemClick();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // A full refresh is needed because the item count changes with the flag.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, InformationDetailBean informationDetailBean, int position) {

        TextView titleTv = (TextView) holder.getView(R.id.tv_information);
        ImageView statusImg = (ImageView) holder.getView(R.id.iv_read_icon);

        titleTv.setText(informationDetailBean.getMain().getSubject());
        // is_read 0 means unread: black title and the unread icon. Any other value is shown as
        // read.
        titleTv.setTextColor(mContext.getResources().getColor(informationDetailBean.getIs_read() == 0 ? R.color.zhongli_text_black : R.color.zhongli_hint_gray));
        statusImg.setImageResource(informationDetailBean.getIs_read() == 0 ? R.mipmap.ico_find_already_un_read : R.mipmap.ico_find_already_read);


    }

    /**
     * 创建ItemView的个数
     */
    @Override
    public int getItemCount() {
        // Example: 5 items give 5 rows expanded and 2 collapsed. 12 items give 8 rows expanded.
        if (expanded) {
            return mDatas.size() <= 8 ? mDatas.size() : 8;
        } else {
            return mDatas.size() <= 2 ? mDatas.size() : 2;
        }
    }

    public void bindItemClick() {
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                InformationDetailBean bean = mDatas.get(position);
                // Setting the flag on the bean keeps the read look when the row is rebound. The
                // views are also restyled directly, so the change shows without a refresh.
                bean.setIs_read(1);
                TextView titleTv = (TextView) holder.itemView.findViewById(R.id.tv_information);
                ImageView statusImg = (ImageView) holder.itemView.findViewById(R.id.iv_read_icon);
                titleTv.setTextColor(mContext.getResources().getColor(R.color.zhongli_hint_gray));
                statusImg.setImageResource(R.mipmap.ico_find_already_read);

                Intent infoDetail = new Intent(mContext, InformationDetailsActivity.class);
                infoDetail.putExtra("id", bean.getId());
                infoDetail.putExtra("tagName", tagName);
                //设置标签
                if(bean.getTag()!=null){
                    infoDetail.putExtra("subject",bean.getTag().getName());
                }
                mContext.startActivity(infoDetail);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }
}
