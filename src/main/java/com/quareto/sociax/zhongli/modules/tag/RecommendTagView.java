/*
 * Callbacks a tag-selection screen gets beyond list loading: tags saved, and login succeeding or
 * failing after registration.
 */
package com.quareto.sociax.zhongli.modules.tag;

import com.quareto.sociax.t4.model.ModelUser;
import com.quareto.sociax.zhongli.base.BaseListView;
import com.quareto.sociax.zhongli.bean.TagBean;

public interface RecommendTagView extends BaseListView<TagBean> {
    void onTagsSaved();

    void onLoginSuccess(ModelUser user);

    void onLoginFailed();
}
