/*
 * Lists information items with a rounded thumbnail, title and standard time. The title colour
 * follows the read state, and the list is capped at 2 rows collapsed or 8 expanded through
 * getItemCount and setExpanded. The thumbnail shows the first attachment when there is one,
 * otherwise the last tag icon. Tapping the picture opens ActivityViewPager on a single photo,
 * chosen from the big image or else the tag icon. Tapping the row marks the item read, greys its
 * title and opens InformationDetailsActivity with the id, the tagName and, when a tag exists, its
 * name as "subject".
 */
package com.quareto.sociax.zhongli.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quareto.sociax.t4.android.img.ActivityViewPager;
import com.quareto.sociax.t4.android.info.InformationDetailsActivity;
import com.quareto.sociax.t4.component.GlideRoundTransform;
import com.quareto.sociax.t4.model.ModelPhoto;
import com.quareto.sociax.thinksnsbase.utils.TimeHelper;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表(带图片)Adapter
 * 展开时最多显示8条，收起时显示前两条
 */
public class InformationPicAdapter extends CommonAdapter<InformationDetailBean> {

    /**
     * Starts collapsed, so at most two rows show until setExpanded(true) is called.
     */
    private boolean expanded = false;
    private String tagName;

    public InformationPicAdapter(Context context, List<InformationDetailBean> datas, String tagName) {
        super(context, R.layout.item_information_pic, datas);
        this.tagName = tagName;
        bindItemClick();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The item count depends on the flag, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, InformationDetailBean informationDetailBean, int position) {

        TextView titleTv = (TextView) holder.getView(R.id.tv_information_title);
        ImageView pictureIv = (ImageView) holder.getView(R.id.iv_information_pic);
        titleTv.setText(informationDetailBean.getMain().getSubject());
        titleTv.setTextColor(mContext.getResources().getColor(informationDetailBean.getIs_read() == 0 ? R.color.zhongli_text_black : R.color.zhongli_hint_gray));
        // ctime is a string that must parse as a long, or parseLong throws before the row finishes
        // binding.
        holder.setText(R.id.tv_information_time, TimeHelper.getStandardTime(Long.parseLong(informationDetailBean.getMain().getCtime())));
        //有大图优先用大图查看，没有再判断是否有标签图标
        if (!TextUtils.isEmpty(informationDetailBean.getBig_image())) {
            pictureIv.setClickable(true);
            pictureIv.setOnClickListener(v -> {
                // Builds a one-photo list with the same URL as both the original and the middle
                // size. The viewer opens it at index 0 with saving turned off.
                List<ModelPhoto> photoList = new ArrayList<>();
                ModelPhoto photoModel = new ModelPhoto();
                photoModel.setOriUrl(informationDetailBean.getBig_image());
                photoModel.setMiddleUrl(informationDetailBean.getBig_image());
                photoList.add(photoModel);

                Intent intent = new Intent(mContext, ActivityViewPager.class);
                intent.putExtra("index", 0);
                intent.putExtra("needSave", false);
                // The cast holds because the list was created as an ArrayList. ModelPhoto must be
                // Parcelable to travel in the intent.
                intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                mContext.startActivity(intent);
            });
        } else if (!TextUtils.isEmpty(informationDetailBean.getLast_tag_icon())) {
            pictureIv.setClickable(true);
            pictureIv.setOnClickListener(v -> {
                List<ModelPhoto> photoList = new ArrayList<>();
                ModelPhoto photoModel = new ModelPhoto();
                photoModel.setOriUrl(informationDetailBean.getLast_tag_icon());
                photoModel.setMiddleUrl(informationDetailBean.getLast_tag_icon());
                photoList.add(photoModel);

                Intent intent = new Intent(mContext, ActivityViewPager.class);
                intent.putExtra("index", 0);
                intent.putExtra("needSave", false);
                intent.putParcelableArrayListExtra("photolist", (ArrayList<? extends Parcelable>) photoList);
                mContext.startActivity(intent);
            });
        }else {
            pictureIv.setClickable(false);
        }
        // The displayed picture and the tap target are chosen separately. Example: attach ["u1"]
        // and big_image "u2" show u1, but a tap opens u2.
        if (informationDetailBean.getMain().getAttach() != null && informationDetailBean.getMain().getAttach().size() > 0) {
            // The disk cache strategy ALL keeps both the source and the transformed image. The
            // placeholder shows while loading, and dontAnimate skips the fade.
            Glide.with(mContext).load(informationDetailBean.getMain().getAttach().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.picplace)
                    .dontAnimate().transform(new GlideRoundTransform(mContext, 7))
                    .into(pictureIv);
        } else {
            Glide.with(mContext).load(informationDetailBean.getLast_tag_icon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.picplace)
                    .dontAnimate().transform(new GlideRoundTransform(mContext, 7))
                    .into(pictureIv);
        }

    }

    /**
     * 创建ItemView的个数
     */
    @Override
    public int getItemCount() {
        // Example: 3 items give 3 rows expanded and 2 collapsed. 20 items give 8 rows expanded.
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
                // Only the title is greyed here, because this layout has no read icon. The bean
                // flag keeps the look after a rebind.
                bean.setIs_read(1);
                TextView titleTv = (TextView) holder.itemView.findViewById(R.id.tv_information_title);
                titleTv.setTextColor(mContext.getResources().getColor(R.color.zhongli_hint_gray));

                Intent infoDetail = new Intent(mContext, InformationDetailsActivity.class);
                infoDetail.putExtra("id", bean.getId());
                infoDetail.putExtra("tagName", tagName);
                //设置标签
                if (bean.getTag() != null) {
                    infoDetail.putExtra("subject", bean.getTag().getName());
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
