/*
 * Feedback calls a presenter can make on any screen: loading dialog and toast.
 */
package com.quareto.sociax.zhongli.base;

public interface BaseView {
    void showLoading(String content);
    void dismissLoading();
    void showToast(String content);
}
