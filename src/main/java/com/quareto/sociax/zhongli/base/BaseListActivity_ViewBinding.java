/*
 * Fills and clears BaseListActivity's view fields by resource id, the binding ButterKnife uses for
 * its @BindView fields. Fields without @Nullable are looked up as required, so ButterKnife throws
 * if recycler, smart_refresh_layout or empty_layout is absent. top_view, bottom_view and ll_list
 * are left null when missing. unbind nulls every field and the stored target, so a second unbind
 * throws.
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

public class BaseListActivity_ViewBinding implements Unbinder {
  private BaseListActivity target;

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target) {
    // Searches the whole window through its decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseListActivity_ViewBinding(BaseListActivity target, View source) {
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
    BaseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call is stopped by the guard above.
    this.target = null;

    target.mLLList = null;
    target.mSmartRefreshLayout = null;
    target.mTopLayout = null;
    target.mBottomLayout = null;
    target.mEmptyLayout = null;
    target.mRecycler = null;
  }
}
