/*
 * Builds one home-feed section for a tag: a header showing the tag name with a link, a vertical
 * list of the tag's detail items through InformationPicAdapter, and a footer that expands or
 * collapses that list. The constructor calls setupView, which inflates the views and wires both
 * clicks. openList starts InformationListActivity for the tag, and toggleExpand flips the
 * adapter's expanded flag. The details list is shared with the adapter, so markAsRead edits items
 * in place and then refreshes the wrapper adapter.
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

import com.quareto.sociax.zhongli.adapter.InformationPicAdapter;
import com.quareto.sociax.zhongli.infomation.module.InformationDetailBean;
import com.quareto.sociax.zhongli.infomation.module.InformationHomeBean;
import com.quareto.sociax.zhongli.infomation.view.InformationListActivity;
import com.quareto.sociax.zhongli.weight.NoScrollLinearManager;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

public class TagGroupSection {

    private Context context;
    private View footerView;
    private InformationHomeBean.InformationBean.TagsBean tag;
    private InformationHomeBean.InformationBean.LeaguerBean leaguer;
    private String title;
    private int whatCode;
    private List<InformationDetailBean> details;
    private RecyclerView recyclerView;
    private InformationPicAdapter tagAdapter;
    private HeaderAndFooterWrapper<InformationDetailBean> adapter;
    private View sectionView;

    public TagGroupSection(Context context, InformationHomeBean.InformationBean.TagsBean tag,
                    InformationHomeBean.InformationBean.LeaguerBean leaguer, int whatCode, String title) {
        this.title = title;
        this.whatCode = whatCode;
        this.leaguer = leaguer;
        // context and tag are assigned inside setupView, not here, and openList reads both.
        setupView(context, tag);
    }

    /**
     * Sends the tag name as the screen title and whatCode as "what"; the tag id goes in both
     * "what_S" and "TYPE_ID".
     */
    public void openList() {
        Intent intent = new Intent(context, InformationListActivity.class);
        intent.putExtra("TITLE", tag.getName());
        intent.putExtra("what", whatCode);
        intent.putExtra("what_S", tag.getId());
        intent.putExtra("TYPE_ID", tag.getId());
        context.startActivity(intent);
    }

    /**
     * Reads the current state from the pic adapter and switches to the other one. The label, the
     * adapter flag and the arrow rotation (0 collapsed, 180 expanded) change together, and only
     * the expanding branch starts a transition on the list.
     */
    public void toggleExpand() {
        TextView tvButton = (TextView) footerView.findViewById(R.id.tv_more);
        ImageView ivArrow = (ImageView) footerView.findViewById(R.id.iv_more);
        boolean expanded = tagAdapter.isExpanded();
        if (expanded) {
            tvButton.setText("更多");
            tagAdapter.setExpanded(false);
            // The wrapper is notified because it is the adapter attached to the RecyclerView and
            // it adds the footer row.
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
        // details is the same list the adapter reads, which lets markAsRead change items without
        // handing them to the adapter again; a null list from the tag would fail at details.size()
        // below.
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
        tagAdapter = new InformationPicAdapter(context, details, tag.getName());
        adapter = new HeaderAndFooterWrapper<>(tagAdapter);
        // The footer toggle is attached only when there are more than two items, so with 0, 1 or 2
        // items toggleExpand can never be triggered; 3 items, for example, add the footer.
        if (details.size() > 2) adapter.addFootView(footerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new NoScrollLinearManager(context, LinearLayoutManager.VERTICAL, false));
    }

    public View getView() {
        return sectionView;
    }

    public void onDetailRead(InformationDetailBean bean) {
        markAsRead(bean);
    }

    /**
     * Scans every entry and marks each one whose id equals bean's id as read (is_read = 1),
     * refreshing the list once per match; with no match nothing is redrawn.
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
