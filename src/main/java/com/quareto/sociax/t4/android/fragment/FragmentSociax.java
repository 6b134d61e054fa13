/*
 * Subclasses override only the hooks they need, because every default does nothing. onCreateView
 * calls the hooks synchronously, so they all run again, loadData included, each time the view is
 * recreated. List screens share their list, adapter and data through protected fields, and
 * onDataLoaded switches the empty layout by the adapter's row count.
 */
package com.quareto.sociax.t4.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.quareto.sociax.t4.adapter.UserBaseAdapter;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import com.quareto.sociax.zhongli.ui.StatusBarHelper;

/**
 * Base fragment: inflates getLayoutId() as rootView, then runs initIntentData, initViews,
 * initAdapter, initListeners, resetPage, setupRecyclerView, initData, refreshAdapter and loadData in that order.
 * A list screen keeps its list in listView/adapter/listData; its adapter reports each load through
 * onDataLoaded.
 */
public abstract class FragmentSociax extends Fragment {

    /**
     * Set before any hook runs, so findView and findViewById work inside all of them but fail on
     * null if called before onCreateView.
     */
    protected View rootView;
    /**
     * Measured in onCreateView, before the hooks run, for use by initTitleBar.
     */
    protected int statusBarHeight;
    /**
     * Kept from onAttach, so it is available before onCreateView.
     */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** Runs when the fragment is first shown to the user; nothing by default. */
    public void onLazyLoad() {
    }

    protected ListView listView;
    protected UserBaseAdapter adapter;
    protected ListData<SociaxItem> listData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Measured first so that any hook that calls initTitleBar sees the height.
        statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initIntentData();
        initViews();
        initAdapter();
        initListeners();
        resetPage();
        setupRecyclerView();
        initData();
        // Checked after the hooks because both listView and the empty view are set by them.
        if (listView != null && getEmptyView() != null) {
            listView.setEmptyView(getEmptyView());
        }
        refreshAdapter();
        // loadData runs last, so it finds the views, adapter and listeners already set.
        loadData();
        return rootView;
    }

    public abstract int getLayoutId();

    /** Reads the fragment's arguments, before the views are set up. */
    public void initIntentData() {
    }

    public void initViews() {
    }

    /** Sets up the fragment's list adapter, after the views and before the listeners. */
    public void initAdapter() {
    }

    public void initListeners() {
    }

    public void initData() {
    }

    public void loadData() {
    }

    /** A list screen's adapter. */
    public UserBaseAdapter createAdapter() {
        return null;
    }

    /** Loads the list's first page, once the views are set up. */
    public void refreshAdapter() {
    }

    /** The view shown while the list has no rows, or null. */
    public View getEmptyView() {
        return null;
    }

    /** The list's empty/loading layout, or null. */
    public EmptyLayout getEmptyLayout() {
        return null;
    }

    /** A page of the list has arrived: the empty layout shows when there is nothing. */
    public void onDataLoaded(ListData<SociaxItem> list) {
        if (getEmptyLayout() != null && adapter != null) {
            // Zero rows selects error type 3 and any rows hide the layout. Without both an empty
            // layout and an adapter, nothing changes.
            getEmptyLayout().setErrorType(adapter.getDataCount() == 0 ? 3 : EmptyLayout.HIDE_LAYOUT);
        }
    }

    /** A list's new page has arrived. */
    public void onListDataLoaded(ListData<SociaxItem> listData) {
    }

    /** A list fragment starts its paging over (before its list is set up). */
    public void resetPage() {
    }

    /** A list fragment sets up its list (and starts loading it) once the views exist. */
    public void setupRecyclerView() {
    }

    public void registerPresenter() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong type throws ClassCastException at the caller's
        // assignment.
        return (T) rootView.findViewById(id);
    }

    /**
     * Searches rootView rather than the activity, so ids that exist only in the host's layout are
     * not found.
     */
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /** Keeps a title bar below a see-through status bar. */
    public void initTitleBar(View titleBar) {
        // Adds the height only when the window has a translucent status bar. Each call adds it
        // again, so call it once per title bar.
        if (titleBar != null && getActivity() != null && (getActivity().getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0) {
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
