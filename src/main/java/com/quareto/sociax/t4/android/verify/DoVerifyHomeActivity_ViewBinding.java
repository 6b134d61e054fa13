/*
 * Attaches the three views of DoVerifyHomeActivity's layout to its fields by id, and clears them
 * again on unbind.
 */
package com.quareto.sociax.t4.android.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chailease.news.R;

import com.quareto.sociax.thinksnsbase.activity.widget.EmptyLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DoVerifyHomeActivity_ViewBinding implements Unbinder {
  private DoVerifyHomeActivity target;

  @UiThread
  public DoVerifyHomeActivity_ViewBinding(DoVerifyHomeActivity target) {
    // Searches from the activity's decor view, so the content layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DoVerifyHomeActivity_ViewBinding(DoVerifyHomeActivity target, View source) {
    this.target = target;

    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_container, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_verify, "field 'mViewPager'", ViewPager.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoVerifyHomeActivity target = this.target;
    // A second unbind throws instead of silently clearing nothing; the target reference is dropped
    // before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mEmptyLayout = null;
  }
}
