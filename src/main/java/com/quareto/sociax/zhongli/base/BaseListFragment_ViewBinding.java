/*
 * Binds BaseListFragment's six view fields from the inflated root view and clears them on unbind.
 * Unlike the activity binding, it has only the constructor that takes a source view, since a
 * fragment's views live in its own root; BaseNormalFragment passes rootView. Required lookups
 * throw when recycler, smart_refresh_layout or empty_layout is missing, while optional ones give
 * null.
 */
package com.quareto.sociax.zhongli.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;

public class BaseListFragment_ViewBinding implements Unbinder {
  private BaseListFragment target;

  @UiThread
  public BaseListFragment_ViewBinding(BaseListFragment target, View source) {
    this.target = target;

    target.mLLList = Utils.findOptionalViewAsType(source, R.id.ll_list, "field 'mLLList'", LinearLayout.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mTopLayout = Utils.findOptionalViewAsType(source, R.id.top_view, "field 'mTopLayout'", FrameLayout.class);
    target.mBottomLayout = Utils.findOptionalViewAsType(source, R.id.bottom_view, "field 'mBottomLayout'", FrameLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat call hit the guard; BaseNormalFragment.onDestroy is
    // where unbind is called.
    this.target = null;

    target.mLLList = null;
    target.mSmartRefreshLayout = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mEmptyLayout = null;
    target.mRecycler = null;
  }
}
