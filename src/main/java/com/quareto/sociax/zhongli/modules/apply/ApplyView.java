/*
 * Callbacks through which ApplyPresenter returns config, submit results and errors; ApplyFragment
 * implements them to update the screen.
 */
package com.quareto.sociax.zhongli.modules.apply;

import com.quareto.sociax.zhongli.base.BaseView;
import com.quareto.sociax.zhongli.bean.ApplyConfigBean;

import java.util.List;
import java.util.Map;

public interface ApplyView extends BaseView {
    void showApplyConfig(Map<String, List<ApplyConfigBean>> data);

    void showEmptyState();

    void showSuccess();

    void showError(String msg);
}
