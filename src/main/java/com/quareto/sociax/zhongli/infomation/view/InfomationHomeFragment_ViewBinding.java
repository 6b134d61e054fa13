/*
 * Binds the views of the information home fragment's layout to the fragment's fields and sends
 * their clicks to it. The constructor looks up each required view in the source view by id and
 * casts it into the matching target field. For five clickable views (search, the three "more"
 * links and the notice row) it also keeps the view in a private field and attaches a debouncing
 * listener that forwards to onViewClicked or onClick. unbind is called once after the constructor:
 * it clears every target field, detaches the five listeners, and throws if the bindings were
 * already cleared.
 */
package com.quareto.sociax.zhongli.infomation.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chailease.news.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.quareto.sociax.t4.android.function.FunctionAdvertise;

public class InfomationHomeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; unbind sets this to null, which is how a second unbind
   * call is detected.
   */
  private InfomationHomeFragment target;

  /**
   * The five View fields below keep the clickable views so unbind can still remove their listeners
   * after the target's fields have been cleared.
   */
  private View searchView;

  private View schoolMoreView;

  private View goodsMoreView;

  private View shopMoreView;

  private View noticeView;

  @UiThread
  public InfomationHomeFragment_ViewBinding(final InfomationHomeFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and the method, and the library puts it in the error it
    // raises when the layout has no view with this id. The result goes through the shared local
    // view so it can be cast into the field and also given a listener.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    searchView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks. The fragment receives the clicked
    // view and can tell the sources apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.fcAds = Utils.findRequiredViewAsType(source, R.id.fc_ads, "field 'fcAds'", FunctionAdvertise.class);
    target.tvSubscribe = Utils.findRequiredViewAsType(source, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    target.llSubscribeInformation = Utils.findRequiredViewAsType(source, R.id.ll_subscribe_information, "field 'llSubscribeInformation'", LinearLayout.class);
    target.tvTodayInfomation = Utils.findRequiredViewAsType(source, R.id.tv_today_infomation, "field 'tvTodayInfomation'", TextView.class);
    target.llTodayInformation = Utils.findRequiredViewAsType(source, R.id.ll_today_information, "field 'llTodayInformation'", LinearLayout.class);
    target.tvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'tvSchool'", TextView.class);
    // The three "more" links share onViewClicked with the search field; the notice row further
    // down goes to onClick instead.
    view = Utils.findRequiredView(source, R.id.tv_school_more, "field 'tvSchoolMore' and method 'onViewClicked'");
    target.tvSchoolMore = Utils.castView(view, R.id.tv_school_more, "field 'tvSchoolMore'", TextView.class);
    schoolMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rySchool = Utils.findRequiredViewAsType(source, R.id.ry_school, "field 'rySchool'", RecyclerView.class);
    target.llSchool = Utils.findRequiredViewAsType(source, R.id.ll_school, "field 'llSchool'", LinearLayout.class);
    target.tvGoods = Utils.findRequiredViewAsType(source, R.id.tv_goods, "field 'tvGoods'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_goods_more, "field 'tvGoodsMore' and method 'onViewClicked'");
    target.tvGoodsMore = Utils.castView(view, R.id.tv_goods_more, "field 'tvGoodsMore'", TextView.class);
    goodsMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ryGoods = Utils.findRequiredViewAsType(source, R.id.ry_goods, "field 'ryGoods'", RecyclerView.class);
    target.llGoods = Utils.findRequiredViewAsType(source, R.id.ll_goods, "field 'llGoods'", LinearLayout.class);
    target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_shop_more, "field 'tvShopMore' and method 'onViewClicked'");
    target.tvShopMore = Utils.castView(view, R.id.tv_shop_more, "field 'tvShopMore'", TextView.class);
    shopMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ryShop = Utils.findRequiredViewAsType(source, R.id.ry_shop, "field 'ryShop'", RecyclerView.class);
    target.llShop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'llShop'", LinearLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.tvFind = Utils.findRequiredViewAsType(source, R.id.tv_find, "field 'tvFind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_notice, "field 'mLlNotice' and method 'onClick'");
    target.mLlNotice = Utils.castView(view, R.id.ll_notice, "field 'mLlNotice'", LinearLayout.class);
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    // Kept as a plain View; no type cast is applied to the divider.
    target.mViewSubscribeDivider = Utils.findRequiredView(source, R.id.view_divider_subscribe, "field 'mViewSubscribeDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target into a local lets the method clear every binding on the fragment while the
    // instance field already marks this binder as unbound.
    InfomationHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSearch = null;
    target.fcAds = null;
    target.tvSubscribe = null;
    target.llSubscribeInformation = null;
    target.tvTodayInfomation = null;
    target.llTodayInformation = null;
    target.tvSchool = null;
    target.tvSchoolMore = null;
    target.rySchool = null;
    target.llSchool = null;
    target.tvGoods = null;
    target.tvGoodsMore = null;
    target.ryGoods = null;
    target.llGoods = null;
    target.tvShop = null;
    target.tvShopMore = null;
    target.ryShop = null;
    target.llShop = null;
    target.llContainer = null;
    target.smartRefresh = null;
    target.tvFind = null;
    target.mLlNotice = null;
    target.mTvNotice = null;
    target.mViewSubscribeDivider = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the fragment.
    searchView.setOnClickListener(null);
    searchView = null;
    schoolMoreView.setOnClickListener(null);
    schoolMoreView = null;
    goodsMoreView.setOnClickListener(null);
    goodsMoreView = null;
    shopMoreView.setOnClickListener(null);
    shopMoreView = null;
    noticeView.setOnClickListener(null);
    noticeView = null;
  }
}
