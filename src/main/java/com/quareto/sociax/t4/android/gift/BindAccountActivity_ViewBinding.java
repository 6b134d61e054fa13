/*
 * Connects BindAccountActivity to its views. The constructor finds five clickable views under the
 * source view and stores the two buttons in the activity's fields. It routes every click to
 * target.onClick through DebouncingOnClickListener. Each view is also kept here so unbind can
 * detach its listener. unbind clears the fields, listeners and views and may run only once.
 */
package com.quareto.sociax.t4.android.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class BindAccountActivity_ViewBinding implements Unbinder {
  private BindAccountActivity target;

  private View alipayView;
  private View wechatView;
  private View titleLeftView;
  private View zhifubaoView;
  private View weixinView;

  @UiThread
  public BindAccountActivity_ViewBinding(BindAccountActivity target) {
    // Uses the window's decor view as the root to search, so the activity's content must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindAccountActivity_ViewBinding(final BindAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent under source, so all five views must exist in
    // the layout even though the activity marks both button fields @Nullable.
    view = Utils.findRequiredView(source, R.id.bt_bind_account_alipay, "method 'onClick'");
    target.mAlipayBT = Utils.castView(view, R.id.bt_bind_account_alipay, "field 'mAlipayBT'", Button.class);
    alipayView = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_bind_account_wechat, "method 'onClick'");
    target.mWeChatBT = Utils.castView(view, R.id.bt_bind_account_wechat, "field 'mWeChatBT'", Button.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_left, "method 'onClick'");
    titleLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.uv_bind_zhifubao, "method 'onClick'");
    zhifubaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.uv_bind_weixin, "method 'onClick'");
    weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindAccountActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the other fields, so a repeated call stops at the check above.
    this.target = null;

    target.mAlipayBT = null;
    target.mWeChatBT = null;

    alipayView.setOnClickListener(null);
    alipayView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    titleLeftView.setOnClickListener(null);
    titleLeftView = null;
    zhifubaoView.setOnClickListener(null);
    zhifubaoView = null;
    weixinView.setOnClickListener(null);
    weixinView = null;
  }
}
