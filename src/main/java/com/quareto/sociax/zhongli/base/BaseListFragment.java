/*
 * Holds the fields a fragment list screen shares with its presenter callbacks. These are the bound
 * recycler, refresh, empty and optional container views, plus items, lastId, page and the two
 * enable flags. The views are filled when BaseNormalFragment calls ButterKnife.bind, which goes
 * through BaseListFragment_ViewBinding.
 */
package com.quareto.sociax.zhongli.base;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment counterpart of BaseListActivity with the same bound views and paging state. Its
 * presenter must extend BaseListPresenter, and being abstract it leaves the OnRefreshLoadMoreListener and BaseListView
 * methods to subclasses.
 */
public abstract class BaseListFragment<P extends BaseListPresenter, D extends SociaxItem> extends BaseNormalFragment<P>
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
     * Created empty so it is never null before the first page arrives.
     */
    protected List<D> items = new ArrayList<>();
    protected long lastId = 0;
    protected int page = 1;

    protected boolean refreshEnabled = true;
    protected boolean loadMoreEnabled = true;
}
