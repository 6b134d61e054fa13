/*
 * Callbacks a presenter uses to drive the bound-accounts screen: the WeChat and Alipay bound
 * flags, the unbind buttons, progress, toasts and closing.
 */
package com.quareto.sociax.t4.android.view;

/** The bound-accounts screen as its presenter drives it. */
public interface BindAccountView {

    /** Shows each unbind button while its account is bound. */
    void updateBindButtons();

    void setWechatBound(boolean wechat);

    void setAlipayBound(boolean alipay);

    void showProgress();

    void hideProgress();

    void showToast(String msg);

    void goBack();
}
