/*
 * Shows every tag of the chosen type on one page. showListData collapses all categories into one
 * category, titled by type, and passes only that to the parent, so the strip has one entry and the
 * pager one page, built with InfoTagListAllFragment.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import android.os.Bundle;
import android.view.View;

import chailease.news.R;

import com.quareto.sociax.zhongli.bean.TagBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全部标签
 */

public class InfoTagAllActivity extends InfoTagActivity {

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The base list area is hidden, since a single category leaves nothing to switch between.
        mSmartRefreshLayout.setVisibility(View.GONE);
    }

    @Override
    public void showListData(boolean isLoadMore, List<TagBean> data) {
        TagBean allTag = new TagBean();
        List<TagBean> temp = new ArrayList<>();
        switch (tagType) {
            case "industry_tag":
                allTag.setTitle(getString(R.string.industry_tag));
                break;
            case "interest_tag":
                allTag.setTitle("兴趣标签");
                break;
            case "job_tag":
                allTag.setTitle("职类标签");
                break;
        }
        // Job tags take only the first category's children.
        if (tagType.equals("job_tag")) {
            if (data.get(0).getChild() != null) temp.addAll(data.get(0).getChild());
        } else {
            for (int i = 0; i < data.size(); i++) {
                // A category without a child list adds nothing.
                if (data.get(i).getChild() != null) temp.addAll(data.get(i).getChild());
            }
        }
        allTag.setChild(temp);
        // The parent's job-tag filtering and marking then act on this single category, and it
        // becomes page 0.
        super.showListData(isLoadMore, Collections.singletonList(allTag));
    }

    @Override
    protected InfoTagListFragment initialize(Bundle args) {
        return InfoTagListAllFragment.newInstance2(args);
    }
}
