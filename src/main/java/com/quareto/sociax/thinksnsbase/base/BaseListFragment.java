/*
 * Builds its views in code: a ListView with an EmptyLayout stacked over it in a FrameLayout.
 * Subclasses supply the adapter and set dataSource in initDataSource. The data source then reports
 * back through onDataLoaded or onLoadError, which update the adapter and the empty state.
 */
package com.quareto.sociax.thinksnsbase.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/**
 * A list page: a ListView over createAdapter() and an EmptyLayout, fed by the ListDataSource
 * that initDataSource() sets. The first page loads when the view is made; reaching the end loads
 * the next one while canLoadMore().
 */
public abstract class BaseListFragment<T extends SociaxItem> extends Fragment
        implements AdapterView.OnItemClickListener {

    protected ListView listView;
    protected ListDataAdapter<T> adapter;
    protected ListDataSource<T> dataSource;
    protected EmptyLayout emptyLayout;

    protected abstract ListDataAdapter<T> createAdapter();

    protected abstract void initDataSource();

    /**
     * Return false to stop the scroll listener from requesting more pages.
     */
    protected boolean canLoadMore() {
        return true;
    }

    /** Registers the page's broadcast receivers. */
    protected void initReceiver() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        root.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        emptyLayout = new EmptyLayout(getActivity());
        // A tap on the empty layout reloads from the first page, which is how the network error
        // state retries.
        emptyLayout.setOnLayoutClickListener(v -> reloadList());
        root.addView(emptyLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // More pages load only once scrolling stops, the list holds data and the last row
                // is in view; with getCount() at 20, a last visible position of 19 triggers
                // load(true).
                if (scrollState == SCROLL_STATE_IDLE && canLoadMore() && adapter.getDataSize() > 0
                        && view.getLastVisiblePosition() >= adapter.getCount() - 1) {
                    dataSource.load(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        // initDataSource runs after the adapter and views exist and before loadPage, which uses
        // dataSource straight away, so dataSource must be set by then.
        initDataSource();
        initReceiver();
        loadPage(0);
        return root;
    }

    /** Loads the first page. */
    protected void loadPage(int tag) {
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // The load is called with false, unlike the scroll listener's true, so this is not a
        // request for more rows.
        dataSource.load(false);
    }

    protected void reloadData() {
        loadPage(0);
    }

    public void reloadList() {
        reloadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** A page arrived: the first page replaces the list, later ones are appended. */
    public void onDataLoaded(ListData<T> data) {
        // Page 1 is the first page, so the old rows are cleared before appending and a refresh
        // replaces the list rather than duplicating it.
        if (dataSource.page == 1) adapter.getData().clear();
        adapter.appendData(data);
        // 3 matches no EmptyLayout constant and so shows the no-data text; any rows at all hide
        // the layout.
        emptyLayout.setErrorType(adapter.getDataSize() == 0 ? 3 : EmptyLayout.HIDE_LAYOUT);
        onPageReady();
    }

    public void onLoadError(String message) {
        // With rows on screen the error appears only as a toast and the loaded list stays; the
        // getActivity check skips the toast once the fragment is detached.
        if (adapter.getDataSize() == 0) {
            emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The list shows a newly loaded page. */
    public void onPageReady() {
    }
}
