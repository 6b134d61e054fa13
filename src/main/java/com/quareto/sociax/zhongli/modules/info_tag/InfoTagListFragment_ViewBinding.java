/*
 * Wires the fragment's tag flow layout from its view at construction, and fails if the
 * R.id.tag_flow view is absent or of the wrong type.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chailease.news.R;

import com.zhy.view.flowlayout.TagFlowLayout;

public class InfoTagListFragment_ViewBinding implements Unbinder {
  private InfoTagListFragment target;

  @UiThread
  public InfoTagListFragment_ViewBinding(InfoTagListFragment target, View source) {
    this.target = target;

    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow, "field 'mFlowLayout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoTagListFragment target = this.target;
    // A second unbind throws instead of passing silently, because the first unbind clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
  }
}
