/*
 * Attaches the fifteen views of VerifyDetailsActivity's layout to its fields by id, and routes
 * clicks on the action button to the activity's onClick. unbind reverses both steps: it nulls
 * every field and removes the listener from the button. Calls must follow that order, construction
 * first and at most one unbind, because the target is cleared on the first unbind.
 */
package com.quareto.sociax.t4.android.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class VerifyDetailsActivity_ViewBinding implements Unbinder {
  private VerifyDetailsActivity target;

  /**
   * Kept so unbind can still detach the click listener after the button field on the activity has
   * been cleared.
   */
  private View actionButtonView;

  @UiThread
  public VerifyDetailsActivity_ViewBinding(VerifyDetailsActivity target) {
    // Searches from the decor view, so the content layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyDetailsActivity_ViewBinding(final VerifyDetailsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field it was meant for.
    target.mTvVerifyState = Utils.findRequiredViewAsType(source, R.id.tv_verify_state, "field 'mTvVerifyState'", TextView.class);
    target.mTvVerifyType = Utils.findRequiredViewAsType(source, R.id.tv_verify_type, "field 'mTvVerifyType'", TextView.class);
    target.mLlVerifyClassify = Utils.findRequiredViewAsType(source, R.id.ll_verify_classify, "field 'mLlVerifyClassify'", LinearLayout.class);
    target.mTvVerifyClassify = Utils.findRequiredViewAsType(source, R.id.tv_verify_classify, "field 'mTvVerifyClassify'", TextView.class);
    target.mLlOrganizationName = Utils.findRequiredViewAsType(source, R.id.ll_organization_name, "field 'mLlOrganizationName'", LinearLayout.class);
    target.mTvOrganizationName = Utils.findRequiredViewAsType(source, R.id.tv_organization_name, "field 'mTvOrganizationName'", TextView.class);
    target.mTvKeyRealName = Utils.findRequiredViewAsType(source, R.id.tv_key_real_name, "field 'mTvKeyRealName'", TextView.class);
    target.mTvRealName = Utils.findRequiredViewAsType(source, R.id.tv_real_name, "field 'mTvRealName'", TextView.class);
    target.mTvIdentityId = Utils.findRequiredViewAsType(source, R.id.tv_identity_id, "field 'mTvIdentityId'", TextView.class);
    target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
    target.mTvExtra = Utils.findRequiredViewAsType(source, R.id.tv_extra, "field 'mTvExtra'", TextView.class);
    target.mLlAttachContainer = Utils.findRequiredViewAsType(source, R.id.ll_attach_container, "field 'mLlAttachContainer'", LinearLayout.class);
    target.mGvAttach = Utils.findRequiredViewAsType(source, R.id.gv_attach, "field 'mGvAttach'", GridView.class);
    // The button is looked up once, then both assigned to the field and given the click listener.
    View view = Utils.findRequiredView(source, R.id.btn_action, "field 'mBtnAction' and method 'onClick'");
    target.mBtnAction = Utils.castView(view, R.id.btn_action, "field 'mBtnAction'", Button.class);
    actionButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself on the main
    // thread's next pass. This keeps a double tap from opening the confirm dialog or the reapply
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvAttachDec = Utils.findRequiredViewAsType(source, R.id.tv_verify_attach_dec, "field 'mTvAttachDec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyDetailsActivity target = this.target;
    // Calling unbind a second time throws rather than clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVerifyState = null;
    target.mTvVerifyType = null;
    target.mLlVerifyClassify = null;
    target.mTvVerifyClassify = null;
    target.mLlOrganizationName = null;
    target.mTvOrganizationName = null;
    target.mTvKeyRealName = null;
    target.mTvRealName = null;
    target.mTvIdentityId = null;
    target.mTvContact = null;
    target.mTvExtra = null;
    target.mLlAttachContainer = null;
    target.mGvAttach = null;
    target.mBtnAction = null;
    target.mTvAttachDec = null;

    // Removing the listener drops the button's reference to this binding, and through it the
    // reference to the activity.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
