/*
 * Shows a list of tags in a flow layout and lets the user toggle them, either one at a time or
 * several at once depending on an argument flag. initViews reads the tag list and the flag from
 * the arguments, and registerPresenter builds the adapter from that list. Each tap goes through
 * selectTag, which asks the hosting InfoTagActivity to accept the change before redrawing. In
 * single mode selectedTag tracks the chosen tag, and it is updated only when the adapter redraws
 * tags.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import chailease.news.R;

import com.quareto.sociax.t4.unit.DeviceUtils;
import com.quareto.sociax.zhongli.base.BaseListPresenter;
import com.quareto.sociax.zhongli.base.BaseNormalFragment;
import com.quareto.sociax.zhongli.bean.TagBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class InfoTagListFragment extends BaseNormalFragment<BaseListPresenter> {

    @BindView(R.id.tag_flow)
    TagFlowLayout mFlowLayout;

    /**
     * Set by the adapter when it draws a selected tag in single mode; selectTag unselects it
     * before toggling another tag.
     */
    protected TagBean selectedTag;
    protected boolean isSingle;
    protected List<TagBean> tagList;

    public static InfoTagListFragment newInstance(Bundle bundle){
        InfoTagListFragment fragment = new InfoTagListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        super.initViews();
        tagList = (List<TagBean>) getArguments().getSerializable("data");
        isSingle = getArguments().getBoolean("isSingle");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_industry_tag_list;
    }

    @Override
    public void registerPresenter() {
        // Builds the adapter from tagList as filled by initViews, so initViews must have run
        // first.
        mFlowLayout.setAdapter(new TagAdapter<TagBean>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, TagBean tag) {
                LinearLayout item = new LinearLayout(getContext());
                View tagContainer = LayoutInflater.from(getContext()).inflate(R.layout.list_item_tag, parent, false);
                TextView tv = (TextView) tagContainer.findViewById(R.id.tv_tag_cloud);
                tv.setText(tag.getTitle());
                tv.setEnabled(tag.isEnabled());
                tv.setSelected(tag.isSelected());
                if (tag.isSelected() && isSingle){ //单选
                    selectedTag = tag;
                }
                tv.setOnClickListener(v -> {
                    if (tag.isEnabled()) {
                        selectTag(tag);
                    }
                });
                tagContainer.setPadding((int)DeviceUtils.dpToPixel(getContext(),10),0,(int)DeviceUtils.dpToPixel(getContext(),10),0);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                        (int) DeviceUtils.dpToPixel(getContext(),32));
                params.leftMargin = (int) DeviceUtils.dpToPixel(getContext(),10);
                params.topMargin = (int) DeviceUtils.dpToPixel(getContext(),15);
                item.setLayoutParams(params);
                item.addView(tagContainer);
                return item;
            }
        });
    }

    /**
     * Example in single mode: with A selected, tapping B unselects A and selects B, and once the
     * activity agrees, the redraw makes B the selectedTag. Tapping A itself unselects it and then
     * flips it back to selected, so it stays chosen.
     */
    public void selectTag(TagBean tag) {
        if (selectedTag != null && isSingle) {
            selectedTag.setSelected(false);
        }
        tag.setSelected(!tag.isSelected());
        // The host must be an InfoTagActivity or this cast fails. If the activity rejects the
        // toggle, the tag's flag is flipped back and nothing is redrawn.
        if (((InfoTagActivity) getActivity()).toggleTag(tag)) {
            mFlowLayout.onChanged();
        } else {
            tag.setSelected(!tag.isSelected());
        }
    }
}
