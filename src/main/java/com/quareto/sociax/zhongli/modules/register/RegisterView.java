/*
 * Contract through which the presenter delivers a successful check's CheckBean.
 */
package com.quareto.sociax.zhongli.modules.register;

import com.quareto.sociax.zhongli.base.BaseView;
import com.quareto.sociax.zhongli.bean.CheckBean;

public interface RegisterView extends BaseView {
    void showCheckResult(CheckBean data);
}
