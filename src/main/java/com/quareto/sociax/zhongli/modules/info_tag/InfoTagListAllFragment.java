/*
 * Shows the same tag cloud as its parent fragment, but with a different tag layout. It keeps the
 * parent's argument reading and its selection logic through selectTag, swaps in its own adapter,
 * and pushes the flow layout down by 15dp of extra top padding once loading runs. Tags here are
 * clickable whatever their enabled state, because neither the text view's enabled flag nor the
 * click handler checks it.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.DeviceUtils;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

public class InfoTagListAllFragment extends InfoTagListFragment {

    /**
     * Expects a bundle holding the "data" tag list and the "isSingle" flag, which the parent's
     * initViews reads.
     */
    public static InfoTagListAllFragment newInstance2(Bundle bundle){
        InfoTagListAllFragment fragment = new InfoTagListAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        mFlowLayout.setPadding(mFlowLayout.getPaddingLeft(),
                mFlowLayout.getPaddingTop()+(int) DeviceUtils.dpToPixel(getContext(),15),
                mFlowLayout.getPaddingRight(),
                mFlowLayout.getPaddingBottom());
    }

    @Override
    public void registerPresenter() {
        mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tag) {
                LinearLayout item = new LinearLayout(parent.getContext());
                View tagContainer = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_tag, parent, false);
                TextView tv = (TextView) tagContainer.findViewById(R.id.tv_tag_cloud);
                tv.setText(tag.getTitle());
                tv.setSelected(tag.isSelected());
                if (tag.isSelected() && isSingle){
                    selectedTag = tag;
                }
                tv.setOnClickListener(v -> selectTag(tag));
                // Each tag row is 32dp tall with 15dp to its left and 15dp below it. The parent
                // uses 10dp to the left and 15dp above, and also pads the tag itself by 10dp on
                // each side.
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, (int) DeviceUtils.dpToPixel(parent.getContext(),32));
                params.leftMargin = (int) DeviceUtils.dpToPixel(parent.getContext(),15);
                params.bottomMargin = (int) DeviceUtils.dpToPixel(parent.getContext(),15);
                item.setLayoutParams(params);
                item.addView(tagContainer);
                return item;
            }
        });
    }

}
