/*
 * Connects ApplyFragment to its inflated layout. The constructor finds each required view, assigns
 * the fragment's fields, and routes clicks on five views to onViewClicked through
 * DebouncingOnClickListener. The clickable views are also kept in this object's fields so unbind
 * can remove their listeners. unbind clears the fragment's view fields and those listeners, and it
 * may run only once per binding.
 */
package com.quareto.sociax.zhongli.modules.apply;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class ApplyFragment_ViewBinding implements Unbinder {
  private ApplyFragment target;

  /**
   * These five views are held so unbind can detach their listeners; the three picker rows among
   * them are not fragment fields.
   */
  private View foundsUseView;

  private View applyView;

  private View foundsAmountView;

  private View demandCateView;

  private View recordView;

  @UiThread
  public ApplyFragment_ViewBinding(final ApplyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the quoted field when the id is absent or
    // the view has another type, so a layout mismatch surfaces at bind time.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", ConstraintLayout.class);
    target.mTvFoundsUse = Utils.findRequiredViewAsType(source, R.id.tv_founds_use, "field 'mTvFoundsUse'", TextView.class);
    target.mTvFoundsAmount = Utils.findRequiredViewAsType(source, R.id.tv_founds_amount, "field 'mTvFoundsAmount'", TextView.class);
    target.mTvDemandCate = Utils.findRequiredViewAsType(source, R.id.tv_demand_cate, "field 'mTvDemandCate'", TextView.class);
    // tv_record is both a field and a click target, so it is looked up once, cast for the field,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tvRecord' and method 'onViewClicked'");
    target.tvRecord = Utils.castView(view, R.id.tv_record, "field 'tvRecord'", TextView.class);
    recordView = view;
    // The debouncing listener drops rapid repeat clicks, so one quick double tap reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.apply, "field 'apply' and method 'onViewClicked'");
    target.apply = Utils.castView(view, R.id.apply, "field 'apply'", Button.class);
    applyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The picker rows only need a listener, so they are found but not cast or stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.ll_founds_use, "method 'onViewClicked'");
    foundsUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_founds_amount, "method 'onViewClicked'");
    foundsAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_demand_cate, "method 'onViewClicked'");
    demandCateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvFoundsUse = null;
    target.mTvFoundsAmount = null;
    target.mTvDemandCate = null;
    target.tvRecord = null;
    target.apply = null;

    // Listeners are removed so the views no longer reference the fragment after unbinding.
    recordView.setOnClickListener(null);
    recordView = null;
    applyView.setOnClickListener(null);
    applyView = null;
    foundsUseView.setOnClickListener(null);
    foundsUseView = null;
    foundsAmountView.setOnClickListener(null);
    foundsAmountView = null;
    demandCateView.setOnClickListener(null);
    demandCateView = null;
  }
}
