/*
 * Base list fragment for the chat screens. It loads pages through dataHandler and decides, from
 * currentPage, whether a page replaces or extends the list. The EmptyLayout is hidden once there
 * are rows, and shows a network error only when a load fails with nothing listed. Results that
 * arrive after the fragment has left its activity are dropped.
 */
package com.quareto.tschat.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.tschat.R;
import com.quareto.tschat.bean.ListEntity;
import com.quareto.tschat.http.JsonResponseCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * A list screen of the chat part: a ListView (id listView) in a SmartRefreshLayout (id
 * smart_refresh_layout) with an EmptyLayout (id error_layout). Order on creation: initData,
 * initViews (finds the views, makes the adapter, initListView), initRefreshLayout, initListener,
 * initEvent, then requestData when isAutoRefresh. Loads that go through dataHandler end in
 * parseList and onDataLoaded.
 */
public abstract class BaseListFragment<T> extends Fragment implements OnRefreshListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    protected View rootView;
    protected SmartRefreshLayout smartRefreshLayout;
    protected EmptyLayout listEmptyLayout;
    protected ListView listView;
    protected BaseChatAdapter<T> adapter;
    /**
     * Starts at 0; onRefresh resets it and subclasses advance it. A value of 0 or less means the
     * next page replaces the list.
     */
    protected int currentPage;
    protected JsonResponseCallback dataHandler = new JsonResponseCallback() {
        @Override
        public void onSuccess(Object result) {
            // The fragment may have been removed before the reply arrives; returning here keeps
            // the code from touching its views.
            if (!isAdded()) return;
            // Any exception from parseList or onDataLoaded ends in onLoadFailed instead of leaving
            // the refresh spinner running.
            try {
                ListEntity<T> page = parseList(result);
                // With the default parseList the page is null, so onDataLoaded gets null: the list
                // is only cleared on the first page and nothing is added.
                onDataLoaded(page == null ? null : page.getList());
            } catch (Exception e) {
                onLoadFailed();
            }
        }

        @Override
        public void onFailure(Object result) {
            if (isAdded()) onLoadFailed();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold a ListView with id listView; the refresh layout and empty layout
        // may be missing, as the later null checks allow.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initData();
        initViews(rootView);
        initRefreshLayout();
        initListener();
        initEvent();
        // The first request starts inside onCreateView, before the view is attached to the screen.
        if (isAutoRefresh()) requestData();
        return rootView;
    }

    protected abstract int getLayoutId();

    public abstract BaseChatAdapter<T> getListAdapter();

    public abstract void requestData();

    public void initData() {
    }

    public void initViews(View v) {
        smartRefreshLayout = (SmartRefreshLayout) v.findViewById(R.id.smart_refresh_layout);
        listEmptyLayout = (EmptyLayout) v.findViewById(R.id.error_layout);
        listView = (ListView) v.findViewById(R.id.listView);
        // The adapter is created before initListView, so a subclass can already use it there.
        adapter = getListAdapter();
        initListView();
        View header = getHeaderView();
        // A header counts as position 0 in onItemClick, so subclasses must subtract it when
        // reading the adapter.
        if (header != null) listView.addHeaderView(header);
        View footer = getFooterView();
        if (footer != null) listView.addFooterView(footer);
        // Headers and footers go in before setAdapter, which ListView on older Android requires.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    protected void initListView() {
    }

    protected void initRefreshLayout() {
        if (smartRefreshLayout != null) smartRefreshLayout.setOnRefreshListener(this);
    }

    public void initListener() {
    }

    public void initEvent() {
    }

    protected boolean isAutoRefresh() {
        return true;
    }

    /**
     * Defaults to the concrete subclass's simple class name, so each subclass gets its own prefix.
     */
    protected String getCacheKeyPrefix() {
        return getClass().getSimpleName();
    }

    protected View getHeaderView() {
        return null;
    }

    protected View getFooterView() {
        return null;
    }

    public View findView(int id) {
        // Works only after onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    /** Pull to refresh: the first page again (subclasses then ask for it). */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Subclasses that override this should call super and then requestData, since the base
        // does not request anything itself.
        currentPage = 0;
    }

    protected ListEntity<T> parseList(Object result) throws Exception {
        return null;
    }

    /** A page arrived: the first page replaces the list. */
    protected void onDataLoaded(List<T> list) {
        if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh();
        // Clears through the live list without a redraw; addData on the next line redraws once.
        if (currentPage <= 0) adapter.getData().clear();
        // For example, with currentPage 2, 20 rows shown and 10 arriving, the list holds 30 rows.
        adapter.addData(list);
        // An empty first page leaves the empty layout as it was.
        if (listEmptyLayout != null && adapter.getDataSize() > 0) listEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
    }

    protected void onLoadFailed() {
        if (smartRefreshLayout != null) smartRefreshLayout.finishRefresh();
        // Rows already shown stay on screen after a failed load; the error view appears only over
        // an empty list.
        if (listEmptyLayout != null && adapter.getDataSize() == 0) listEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }
}
