/*
 * Turns a subclass adapter and a list presenter into a paged pull-to-refresh list screen. Setup
 * runs initViews, which wires the refresh layout, the wrapped adapter, the empty layout and the
 * optional top and bottom views. It then runs registerPresenter, which shows the loading state and
 * asks for the first page. The presenter answers through showListData or showListError, and those
 * callbacks, with onRefresh and onLoadMore, keep items, page and the load-more switch in step.
 * Subclasses supply createAdapter and may override the layout manager, divider, next id, page size
 * and the extra views.
 */
package com.quareto.sociax.zhongli.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<P extends IBaseListPresenter, D extends SociaxItem> extends BaseNormalActivity<P>
        implements OnRefreshLoadMoreListener, BaseListView<D> {

    @BindView(R.id.recycler)
    protected RecyclerView mRecycler;
    @BindView(R.id.smart_refresh_layout)
    protected SmartRefreshLayout mSmartRefreshLayout;
    @Nullable
    @BindView(R.id.top_view)
    protected FrameLayout mTopLayout;
    @Nullable
    @BindView(R.id.bottom_view)
    protected FrameLayout mBottomLayout;
    @BindView(R.id.empty_layout)
    protected EmptyLayout mEmptyLayout;
    @Nullable
    @BindView(R.id.ll_list)
    protected LinearLayout mLLList;

    /**
     * Created empty so it is never null before the first page. showListData replaces its contents
     * on a non-empty refresh and appends on load more, then notifies the wrapper, so an adapter
     * built over this list sees each change.
     */
    protected List<D> items = new ArrayList<>();
    protected HeaderAndFooterWrapper adapter;
    /**
     * Passed as the id on the first load and on pull-to-refresh; this class only reads it.
     */
    protected long lastId = 0;
    /**
     * Page counter starting at 1. Refresh resets it to 1, load more raises it before the request,
     * and an empty or failed load-more lowers it again.
     */
    protected int page = 1;

    protected boolean refreshEnabled = true;
    /**
     * showListData ANDs this with its page-size check, so false keeps load more off even when a
     * full page arrives.
     */
    protected boolean loadMoreEnabled = true;


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView.Adapter dataAdapter = createAdapter();

        // The RecyclerView holds the HeaderAndFooterWrapper, so change notifications go to adapter, not to
        // the subclass adapter.
        adapter = new HeaderAndFooterWrapper(dataAdapter);
        mRecycler.setAdapter(adapter);
        mRecycler.setLayoutManager(createLayoutManager());
        mRecycler.addItemDecoration(createItemDecoration());

        // Tapping the empty or error layout calls reload.
        mEmptyLayout.setOnLayoutClickListener(v -> reload());

        // Nothing is added when the layout lacks top_view or when getTopView returns null, which
        // is the default.
        if (mTopLayout != null && getTopView() != null) {
            mTopLayout.addView(getTopView());
        }

        if (mBottomLayout != null && getBottomView() != null) {
            mBottomLayout.addView(getBottomView());
        }
    }

    @Override
    protected void registerPresenter() {
        super.registerPresenter();

        // presenter must already be assigned by one of the setup hooks, since it is used here
        // right after super has added it as a lifecycle observer.
        mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        presenter.loadListData(false, lastId);
    }

    /**
     * 创建布局管理器
     *
     * @return 布局管理器
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    protected abstract RecyclerView.Adapter createAdapter();

    /**
     * 创建分隔符。默认为{@link android.support.v7.widget.DividerItemDecoration#VERTICAL}
     *
     * @return ItemDecoration实例
     * @see android.support.v7.widget.DividerItemDecoration
     * @see RecyclerView.ItemDecoration
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {      //上啦加载
        page += 1;
        presenter.loadListData(true, getNextId());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {  //刷新
        page = 1;
        presenter.loadListData(false, lastId);
    }

    @Override
    public void showListData(boolean isLoadMore, List<D> list) {
        // Both spinners are stopped because the same callback serves refresh and load more.
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();

        if (!isLoadMore) {  //下拉刷新
            // An empty refresh leaves items, the adapter and the load-more switch as they were,
            // and only shows the empty layout's type 5 state, animated when ll_list exists.
            if (list.isEmpty()) {
                if (mLLList != null) {
                    TransitionManager.beginDelayedTransition(mLLList);
                }
                mEmptyLayout.setErrorType(5);
            } else {
                mEmptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                items.clear();
                items.addAll(list);
                // With the default page size of 10, a refresh of 10 items keeps load more on and
                // one of 7 turns it off, so a short page counts as the last.
                mSmartRefreshLayout.setEnableLoadMore(list.size() >= getPageSize() && loadMoreEnabled);
                adapter.notifyDataSetChanged();
            }
        } else {            //上拉加载更多
            if (list.isEmpty()) {
                // Undoes onLoadMore's increment, e.g. 3 back to 2. The size check below then turns
                // load more off, since 0 is below the page size.
                page -= 1;
            }
            items.addAll(list);
            mSmartRefreshLayout.setEnableLoadMore(list.size() >= getPageSize() && loadMoreEnabled);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取应该放置的Layout
     *
     * @return layout id
     */
    @Override
    protected int getLayoutId(){
        return R.layout.zhongli_common_list_layout;
    }


    /**
     * Id passed with load-more requests; returns 0 unless a subclass overrides it.
     */
    protected long getNextId() {
        return 0;
    }

    /**
     * Threshold for keeping load more on: any page with fewer items than this ends paging.
     */
    protected int getPageSize() {
        return 10;
    }

    @Override
    public void showListError(boolean isLoadMore, int errorCode) {
        mSmartRefreshLayout.finishRefresh();
        mSmartRefreshLayout.finishLoadMore();
        if (isLoadMore) {
            // The page that failed is asked for again by the next pull-up.
            page -= 1;
        }
        if (!isLoadMore) {
            if (mLLList != null) {
                TransitionManager.beginDelayedTransition(mLLList);
            }
            // Error code 1000 gives the same type 5 state as an empty refresh, and any other code
            // shows NETWORK_ERROR. Load-more errors leave the list and the empty layout untouched.
            if (errorCode == 1000)
                mEmptyLayout.setErrorType(5);
            else
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    /**
     * Requests from id 0 as a non-load-more load, without touching page or lastId.
     */
    public void reload() {
        presenter.loadListData(false, 0);
    }

    protected void setRefreshLoadMoreEnabled(boolean refreshEnable, boolean loadMoreEnabled) {
        // The assignment inside each call stores the flag and applies it in one step; showListData
        // reads loadMoreEnabled again later.
        mSmartRefreshLayout.setEnableRefresh(this.refreshEnabled = refreshEnable);
        mSmartRefreshLayout.setEnableLoadMore(this.loadMoreEnabled = loadMoreEnabled);
    }

    protected View getTopView() {
        return null;
    }

    protected View getBottomView() {
        return null;
    }
}
