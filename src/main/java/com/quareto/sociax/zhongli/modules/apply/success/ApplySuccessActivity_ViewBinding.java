/*
 * Butter Knife binding for ApplySuccessActivity. The constructor finds the required bt_know view
 * inside the source view and sends its debounced clicks to onViewClicked. unbind removes that
 * listener and drops both references. The one-argument constructor binds against the window's
 * decor view.
 */
package com.quareto.sociax.zhongli.modules.apply.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class ApplySuccessActivity_ViewBinding implements Unbinder {
  private ApplySuccessActivity target;

  private View btKnowView;

  @UiThread
  public ApplySuccessActivity_ViewBinding(ApplySuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplySuccessActivity_ViewBinding(final ApplySuccessActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_know, "method 'onViewClicked'");
    btKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A second unbind call fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btKnowView.setOnClickListener(null);
    btKnowView = null;
  }
}
