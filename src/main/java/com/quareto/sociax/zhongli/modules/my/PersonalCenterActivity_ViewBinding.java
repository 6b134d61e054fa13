/*
 * Wires a PersonalCenterActivity to its layout with ButterKnife. The constructor looks up
 * twenty-one views by resource id, stores them in the activity's fields, and gives five row
 * containers a click listener that forwards to the activity's onViewClicked. Those five rows are
 * also kept in this object's own fields so that unbind can detach their listeners later. Every
 * lookup is required, so the views must exist under the source view when the binding is built.
 * unbind may run only once; it clears both the activity's fields and the listeners.
 */
package com.quareto.sociax.zhongli.modules.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

public class PersonalCenterActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared, which is how unbind rejects a
   * second call.
   */
  private PersonalCenterActivity target;

  /**
   * Kept only so unbind can remove the listener; the other four row fields below follow the same
   * pattern.
   */
  private View viewRlHeader;

  private View viewRlName;

  private View viewRlIndustry;

  private View viewRlInterested;

  private View viewRlJob;

  @UiThread
  public PersonalCenterActivity_ViewBinding(PersonalCenterActivity target) {
    // The window's decor view is the search root, so every id is looked up across the whole window
    // rather than one sub-layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonalCenterActivity_ViewBinding(final PersonalCenterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong class; the
    // description string is what appears in that error.
    target.ivHeader = Utils.findRequiredViewAsType(source, R.id.iv_header, "field 'ivHeader'", ImageView.class);
    // The row is fetched as a plain View because the same object serves both the typed field and
    // the listener; castView then checks that it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_header, "field 'rlHeader' and method 'onViewClicked'");
    target.rlHeader = Utils.castView(view, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    viewRlHeader = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession. All
    // five rows share the activity's single onViewClicked, which receives the clicked view to tell
    // them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_name, "field 'rlName' and method 'onViewClicked'");
    target.rlName = Utils.castView(view, R.id.rl_name, "field 'rlName'", RelativeLayout.class);
    viewRlName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'tvIndustry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_industry, "field 'rlIndustry' and method 'onViewClicked'");
    target.rlIndustry = Utils.castView(view, R.id.rl_industry, "field 'rlIndustry'", RelativeLayout.class);
    viewRlIndustry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvInterested = Utils.findRequiredViewAsType(source, R.id.tv_interested, "field 'tvInterested'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_interested, "field 'rlInterested' and method 'onViewClicked'");
    target.rlInterested = Utils.castView(view, R.id.rl_interested, "field 'rlInterested'", RelativeLayout.class);
    viewRlInterested = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Label and arrow views are bound without listeners; only the rl_ rows react to taps.
    target.tvNameWord = Utils.findRequiredViewAsType(source, R.id.tv_name_word, "field 'tvNameWord'", TextView.class);
    target.tvJobWord = Utils.findRequiredViewAsType(source, R.id.tv_job_word, "field 'tvJobWord'", TextView.class);
    target.tvJob = Utils.findRequiredViewAsType(source, R.id.tv_job, "field 'tvJob'", TextView.class);
    target.ivRightJob = Utils.findRequiredViewAsType(source, R.id.iv_right_job, "field 'ivRightJob'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_job, "field 'rlJob' and method 'onViewClicked'");
    target.rlJob = Utils.castView(view, R.id.rl_job, "field 'rlJob'", RelativeLayout.class);
    viewRlJob = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvIndustryWord = Utils.findRequiredViewAsType(source, R.id.tv_industry_word, "field 'tvIndustryWord'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvInterestedWord = Utils.findRequiredViewAsType(source, R.id.tv_interested_word, "field 'tvInterestedWord'", TextView.class);
    target.ivRight2 = Utils.findRequiredViewAsType(source, R.id.iv_right_2, "field 'ivRight2'", ImageView.class);
    target.ivHeaderRight = Utils.findRequiredViewAsType(source, R.id.iv_header_right, "field 'ivHeaderRight'", ImageView.class);
    target.ivNameRight = Utils.findRequiredViewAsType(source, R.id.iv_name_right, "field 'ivNameRight'", ImageView.class);
    // The field name mUserName does not match its id user_name_else, so search by the id when
    // tracing this view in layouts.
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.user_name_else, "field 'mUserName'", TextView.class);
    target.tvLvl = Utils.findRequiredViewAsType(source, R.id.tv_lvl, "field 'tvLvl'", TextView.class);
  }

  /**
   * Subclasses that override this must call super so that every field is still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled first, so a second unbind hits the null check and
    // throws instead of clearing twice.
    PersonalCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree after unbind.
    target.ivHeader = null;
    target.rlHeader = null;
    target.tvName = null;
    target.rlName = null;
    target.tvIndustry = null;
    target.rlIndustry = null;
    target.tvInterested = null;
    target.rlInterested = null;
    target.tvNameWord = null;
    target.tvJobWord = null;
    target.tvJob = null;
    target.ivRightJob = null;
    target.rlJob = null;
    target.tvIndustryWord = null;
    target.ivRight = null;
    target.tvInterestedWord = null;
    target.ivRight2 = null;
    target.ivHeaderRight = null;
    target.ivNameRight = null;
    target.mUserName = null;
    target.tvLvl = null;

    // Removing the listeners releases the anonymous listeners, which captured target in the
    // constructor; the row references are then dropped.
    viewRlHeader.setOnClickListener(null);
    viewRlHeader = null;
    viewRlName.setOnClickListener(null);
    viewRlName = null;
    viewRlIndustry.setOnClickListener(null);
    viewRlIndustry = null;
    viewRlInterested.setOnClickListener(null);
    viewRlInterested = null;
    viewRlJob.setOnClickListener(null);
    viewRlJob = null;
  }
}
