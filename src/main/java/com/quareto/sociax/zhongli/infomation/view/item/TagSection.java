/*
 * Builds one home-feed section for a tag, showing its detail items through
 * InformationNoPicAdapter: a header showing the tag name with a link, a vertical list, and a
 * footer that expands or collapses the list. The constructor stores whatCode, title and leaguer.
 * setupView then inflates the views, assigns context and tag, and wires the header link to
 * openList and the footer to toggleExpand. markAsRead edits the shared details list in place and
 * refreshes the wrapper adapter.
 */
package com.quareto.sociax.zhongli.infomation.view.item;

import android.content.Context;
import android.content.Intent;
import android.support.transition.TransitionManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import chailease.news.R;

import com.quareto.sociax.zhongli.adapter.InformationNoPicAdapter;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;
import com.quareto.sociax.zhongli.infomation.view.InformationListActivity;
import com.quareto.sociax.zhongli.weight.NoScrollLinearManager;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

public class TagSection {

    private Context context;
    private View footerView;
    private InformationHomeBean.InformationBean.TagsBean tag;
    private InformationHomeBean.InformationBean.LeaguerBean leaguer;
    private String title;
    private int whatCode;
    private List<InformationDetailBean> details;
    private RecyclerView recyclerView;
    private InformationNoPicAdapter tagAdapter;
    private HeaderAndFooterWrapper<InformationDetailBean> adapter;
    private View sectionView;

    public TagSection(Context context, InformationHomeBean.InformationBean.TagsBean tag,
               InformationHomeBean.InformationBean.LeaguerBean leaguer, int whatCode, String title) {
        this.whatCode = whatCode;
        this.title = title;
        this.leaguer = leaguer;
        // context and tag are assigned inside setupView, not here, and openList reads both.
        setupView(context, tag);
    }

    public View getView() {
        return sectionView;
    }

    /**
     * The list screen's title comes from the title passed to the constructor, not from the tag
     * name shown in the header. The tag id is sent as "TYPE_ID" and whatCode as "what".
     */
    public void openList() {
        Intent intent = new Intent(context, InformationListActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("what", whatCode);
        intent.putExtra("TYPE_ID", tag.getId());
        context.startActivity(intent);
    }

    /**
     * Flips the no-pic adapter's expanded flag and keeps the footer label and arrow (0 when
     * collapsed, 180 when expanded) in step with it; only expanding starts a transition on the
     * RecyclerView.
     */
    public void toggleExpand() {
        TextView tvButton = (TextView) footerView.findViewById(R.id.tv_more);
        ImageView ivArrow = (ImageView) footerView.findViewById(R.id.iv_more);
        boolean expanded = tagAdapter.isExpanded();
        if (expanded) {
            tvButton.setText("更多");
            tagAdapter.setExpanded(false);
            adapter.notifyDataSetChanged();
            ivArrow.setRotation(0);
        } else {
            tvButton.setText("收起");
            tagAdapter.setExpanded(true);
            adapter.notifyDataSetChanged();
            ivArrow.setRotation(180);
            TransitionManager.beginDelayedTransition(recyclerView);
        }
    }

    public void setupView(Context context, InformationHomeBean.InformationBean.TagsBean tag) {
        this.context = context;
        this.tag = tag;
        // The adapter receives this same list, so edits made through markAsRead show up after a
        // notify without rebinding.
        this.details = tag.getList();
        // setup Header View && click
        sectionView = LayoutInflater.from(context).inflate(R.layout.information_home_item, null);
        TextView title = (TextView) sectionView.findViewById(R.id.title_name);
        TextView more = (TextView) sectionView.findViewById(R.id.tv_industry_more);
        recyclerView = (RecyclerView) sectionView.findViewById(R.id.ry_industry);
        title.setText(tag.getName());
        more.setOnClickListener(v -> openList());
        // setup Footer View && click
        footerView = LayoutInflater.from(context).inflate(R.layout.more_footer, null, false);
        footerView.setOnClickListener(v -> toggleExpand());
        // setup Adapter
        tagAdapter = new InformationNoPicAdapter(context, details, tag.getName());
        adapter = new HeaderAndFooterWrapper<>(tagAdapter);
        // With more than two items the footer is attached: 3 items give a toggle and 2 do not, so
        // toggleExpand is only reachable in the first case.
        if (details.size() > 2) adapter.addFootView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new NoScrollLinearManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public void onDetailRead(InformationDetailBean bean) {
        markAsRead(bean);
    }

    /**
     * Compares ids against every entry and sets is_read to 1 on each match, notifying the wrapper
     * once per match; an id not in the list changes nothing.
     */
    public void markAsRead(InformationDetailBean bean) {
        for (int i = 0; i < details.size(); i++) {
            if (details.get(i).getId() == bean.getId()) {
                details.get(i).setIs_read(1);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
