/*
 * Connects RegisterActivity's annotated fields to views in a layout and routes clicks on the
 * verify link, next-step button and rule text to its onClicked method. The constructor looks up
 * each id, casts the view to the field's type and writes it into the activity's fields. The three
 * clickable views are also kept here, so unbind can detach their listeners. unbind clears every
 * field and listener; a second call throws.
 */
package com.quareto.sociax.zhongli.modules.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewGetVerify;

  private View viewNextStep;

  private View viewRule;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if the id is missing or the view has another type; the quoted text
    // names the field in that error message.
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.ed_name, "field 'mEtName'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'mEtPhone'", EditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.ed_verifycode, "field 'mEtVerifyCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_getVerify, "field 'mTvVerify' and method 'onClicked'");
    target.mTvVerify = Utils.castView(view, R.id.tv_getVerify, "field 'mTvVerify'", TextView.class);
    viewGetVerify = view;
    // ButterKnife's debouncing listener keeps a rapid double tap from calling onClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.ed_password, "field 'mEtPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_next_step, "field 'mBtRegister' and method 'onClicked'");
    target.mBtRegister = Utils.castView(view, R.id.bt_next_step, "field 'mBtRegister'", Button.class);
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
    target.mCbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tv_rule, "field 'mTvRule' and method 'onClicked'");
    target.mTvRule = Utils.castView(view, R.id.tv_rule, "field 'mTvRule'", TextView.class);
    viewRule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is nulled right after this check, so any later call to unbind hits this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtName = null;
    target.mEtPhone = null;
    target.mEtVerifyCode = null;
    target.mTvVerify = null;
    target.mEtPassword = null;
    target.mBtRegister = null;
    target.mCbAgree = null;
    target.mTvRule = null;

    // Removing the listeners means these views no longer hold the activity through the anonymous
    // click handlers.
    viewGetVerify.setOnClickListener(null);
    viewGetVerify = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    viewRule.setOnClickListener(null);
    viewRule = null;
  }
}
