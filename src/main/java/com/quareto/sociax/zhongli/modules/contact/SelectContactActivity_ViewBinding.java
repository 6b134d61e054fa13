/*
 * Butter Knife binding for SelectContactActivity. It looks up fl_content and tv_send in the given
 * root view and stores them in the activity's fields. It wires tv_send to the activity's
 * onViewClicked through a debouncing click listener. unbind() clears those fields and the
 * listener, and it may run only once.
 */
package com.quareto.sociax.zhongli.modules.contact;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class SelectContactActivity_ViewBinding implements Unbinder {
  private SelectContactActivity target;

  private View tvSendView;

  @UiThread
  public SelectContactActivity_ViewBinding(SelectContactActivity target) {
    // With no root given, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactActivity_ViewBinding(SelectContactActivity target, View source) {
    this.target = target;

    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
    View view;
    target.tvSend = Utils.castView(view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'"), R.id.tv_send, "field 'tvSend'", TextView.class);
    // The raw view is kept so unbind can detach its click listener.
    tvSendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View
          v) {
            target.onViewClicked();
        }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flContent = null;
    target.tvSend = null;
      tvSendView.setOnClickListener(null);
      tvSendView = null;}

}
