/*
 * Connects VerifyFragment's view fields to its inflated layout. The constructor looks up each id
 * in the source view and assigns the result to the matching field, and unbind sets every one of
 * those fields back to null. Utils.findRequiredViewAsType throws if a view is absent or has the
 * wrong type, naming the field in its message.
 */
package com.quareto.sociax.t4.android.verify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chailease.news.R;

public class VerifyFragment_ViewBinding implements Unbinder {
  private VerifyFragment target;

  /**
   * Must run on the UI thread after the layout is inflated. Each lookup fails at once instead of
   * leaving a field null.
   */
  @UiThread
  public VerifyFragment_ViewBinding(VerifyFragment target, View source) {
    this.target = target;

    target.mLlVerifyClassify = Utils.findRequiredViewAsType(source, R.id.ll_verify_classify, "field 'mLlVerifyClassify'", LinearLayout.class);
    target.mTvVerifyClassify = Utils.findRequiredViewAsType(source, R.id.tv_verify_classify, "field 'mTvVerifyClassify'", TextView.class);
    target.mLlOrganizationName = Utils.findRequiredViewAsType(source, R.id.ll_organization_name, "field 'mLlOrganizationName'", LinearLayout.class);
    target.mEtOrganizationName = Utils.findRequiredViewAsType(source, R.id.et_organization_name, "field 'mEtOrganizationName'", EditText.class);
    target.mTvKeyName = Utils.findRequiredViewAsType(source, R.id.tv_key_name, "field 'mTvKeyName'", TextView.class);
    target.mEtMangerName = Utils.findRequiredViewAsType(source, R.id.et_manager_name, "field 'mEtMangerName'", EditText.class);
    target.mEtIdentityId = Utils.findRequiredViewAsType(source, R.id.et_identify_id, "field 'mEtIdentityId'", EditText.class);
    target.mEtContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'mEtContact'", EditText.class);
    target.mEtExtra = Utils.findRequiredViewAsType(source, R.id.et_extra, "field 'mEtExtra'", EditText.class);
    target.mLlCardDec = Utils.findRequiredViewAsType(source, R.id.ll_identity_card_dec, "field 'mLlCardDec'", LinearLayout.class);
    target.mIvCamera = Utils.findRequiredViewAsType(source, R.id.iv_camera, "field 'mIvCamera'", ImageView.class);
    target.mLlAttachContainer = Utils.findRequiredViewAsType(source, R.id.ll_attach_container, "field 'mLlAttachContainer'", LinearLayout.class);
    target.mGvAttach = Utils.findRequiredViewAsType(source, R.id.gv_attach, "field 'mGvAttach'", GridView.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'mBtnAction'", Button.class);
    target.mTvAttachDec = Utils.findRequiredViewAsType(source, R.id.tv_verify_attach_dec, "field 'mTvAttachDec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VerifyFragment target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references keeps the fragment from holding its views after they are gone.
    target.mLlVerifyClassify = null;
    target.mTvVerifyClassify = null;
    target.mLlOrganizationName = null;
    target.mEtOrganizationName = null;
    target.mTvKeyName = null;
    target.mEtMangerName = null;
    target.mEtIdentityId = null;
    target.mEtContact = null;
    target.mEtExtra = null;
    target.mLlCardDec = null;
    target.mIvCamera = null;
    target.mLlAttachContainer = null;
    target.mGvAttach = null;
    target.mBtnAction = null;
    target.mTvAttachDec = null;
  }
}
