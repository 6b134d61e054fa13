/*
 * Binds each tag group to a row with its title, a hint note and a flow of tag chips, and passes
 * chip taps to the listener given at construction. Ordinary chips go to onTagClick. The chips with
 * ids -1 and -2 are drawn as expand and collapse controls and go to onMoreClick with the chip's
 * level.
 */
package com.quareto.sociax.zhongli.modules.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.DeviceUtils;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * Each row's data is a group whose children become the chips, and one listener serves every row.
 */
public class RecommendTagAdapter extends CommonAdapter<TagBean> {

    /**
     * Gets every chip tap from all rows and is called without a null check, so it must be non-null
     * whenever a chip can be tapped.
     */
    private OnTagClickListener listener;

    public RecommendTagAdapter(Context context, List<TagBean> tagBeans, OnTagClickListener listener) {
        super(context, R.layout.tag_item_zhongli, tagBeans);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, TagBean tagBean, int position) {
        holder.setText(R.id.tv_tagtitle, tagBean.getTitle());
        TagFlowLayout flowLayout = holder.getView(R.id.tag_flow);
        // The note is made visible for every row, but text is set only for positions 1 to 3; any
        // other row keeps whatever text the view already holds.
        holder.getView(R.id.tv_note).setVisibility(View.VISIBLE);
        if (position == 1) {
            holder.setText(R.id.tv_note, "(必选且只能选择一项)");
        } else if (position == 2) {
            holder.setText(R.id.tv_note, "(最少选一项，最多选8项)");
        } else if (position == 3) {
            holder.setText(R.id.tv_note, "(最少选一项，最多选3项)");
        }
        // A new TagAdapter over the group's children is built on each bind, so the chips are
        // redrawn from the current selected and enabled flags.
        flowLayout.setAdapter(new TagAdapter<TagBean>(tagBean.getChild()) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tagBean) {
                // The wrapper LinearLayout carries the chip's size and spacing: 32dp high, with
                // 15dp left and bottom margins.
                LinearLayout linearLayout = new LinearLayout(parent.getContext());
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tag, parent, false);
                TextView tvTag = (TextView) itemView.findViewById(R.id.tv_tag_cloud);
                // Ids -2 and -1 mark control chips rather than real tags: -2 shows the collapse
                // label with the rotating arrow, and -1 shows the more label with the arrow icon.
                if (tagBean.getId() == -2) {
                    tvTag.setBackgroundResource(R.drawable.my_tag_bg_more);
                    tvTag.setTextColor(mContext.getResources().getColor(R.color.zhongli_text_color_blue));
                    tvTag.setText("收起");
                    tvTag.setCompoundDrawablePadding((int) DeviceUtils.dpToPixel(parent.getContext(), 10));
                    tvTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rotate_ico_label_more, 0);
                } else if (tagBean.getId() == -1) {
                    tvTag.setBackgroundResource(R.drawable.my_tag_bg_more);
                    tvTag.setTextColor(mContext.getResources().getColor(R.color.zhongli_text_color_blue));
                    tvTag.setText("更多");
                    tvTag.setCompoundDrawablePadding((int) DeviceUtils.dpToPixel(parent.getContext(), 10));
                    tvTag.setCompoundDrawablesWithIntrinsicBounds(null, null, parent.getContext().getResources().getDrawable(R.drawable.ico_label_more), null);
                } else {
                    tvTag.setBackgroundResource(R.drawable.my_tag_bg_sel);
                    tvTag.setText(tagBean.getTitle());
                }
                // Selected and enabled state applies to every chip kind, so a disabled control
                // chip is also drawn disabled.
                tvTag.setSelected(tagBean.isSelected());
                tvTag.setEnabled(tagBean.isEnabled());
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) DeviceUtils.dpToPixel(parent.getContext(), 32));
                layoutParams.leftMargin = (int) DeviceUtils.dpToPixel(parent.getContext(), 15);
                layoutParams.bottomMargin = (int) DeviceUtils.dpToPixel(parent.getContext(), 15);
                linearLayout.setLayoutParams(layoutParams);
                linearLayout.addView(itemView);
                tvTag.setOnClickListener(view -> {
                    // Taps on disabled chips do nothing, and control chips report only their
                    // level, never the bean itself.
                    if (tagBean.isEnabled()) {
                        if (tagBean.getId() != -1 && tagBean.getId() != -2) {
                            listener.onTagClick(tagBean);
                        } else {
                            listener.onMoreClick(tagBean.getLevel());
                        }
                    }
                });
                return linearLayout;
            }
        });
    }

    /**
     * Callback for chip taps; onMoreClick receives the level of the control chip that was tapped.
     */
    public interface OnTagClickListener {
        void onTagClick(TagBean tagBean);

        void onMoreClick(int level);
    }
}
