/*
 * Shows a titled screen with a vertical list inside a pull-to-refresh container, drawn by
 * ApplyHistoryAdapter. onCreate finds the views and registers this activity as both the refresh
 * and the load-more listener. It then builds the items list, hands it to the adapter, fills it
 * with five default ModelComment objects and notifies the adapter. The refresh and load-more
 * callbacks only end their animations, so the shown code never changes the list after creation.
 */
package com.quareto.sociax.zhongli.notify;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.quareto.sociax.component.CustomTitle;
import com.quareto.sociax.component.LeftAndRightTitle;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.model.ModelComment;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.quareto.sociax.zhongli.adapter.ApplyHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApplayHistoryActivity extends QuaretoAbscractActivity implements OnLoadMoreListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ApplyHistoryAdapter adapter;
    /**
     * Filled after it has been passed to the adapter, so every change to it has to be followed by
     * a notify call on the adapter.
     */
    private List<SociaxItem> items;

    @Override
    protected CustomTitle createTitle() {
        return new LeftAndRightTitle(R.mipmap.ico_return, this).addTitleDivider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before initItems, because initItems sets the layout manager and
        // adapter on the recyclerView that initViews looks up.
        initViews();
        initItems();
    }

    private void initViews(){
        recyclerView = findViewById(R.id.ry_apply_history);
        refreshLayout = findViewById(R.id.smart_refresh);
        // Both listeners point back to this activity, so pull and load-more gestures arrive in
        // onRefresh and onLoadMore below.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    private void initItems(){
        items = new ArrayList<>();
        adapter = new ApplyHistoryAdapter(this, items);
        // Vertical and not reversed, so rows run top to bottom in the order they were added.
        layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // These five default-constructed objects make up the whole content of the list.
        items.add(new ModelComment());
        items.add(new ModelComment());
        items.add(new ModelComment());
        items.add(new ModelComment());
        items.add(new ModelComment());
        // Needed because the items are added after setAdapter; without this call the RecyclerView
        // would not bind the new rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Ends the refresh animation straight away without reloading anything.
        this.refreshLayout.finishRefresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Ends the load-more animation straight away without appending rows.
        this.refreshLayout.finishLoadMore();
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "申请记录";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history;
    }
}
