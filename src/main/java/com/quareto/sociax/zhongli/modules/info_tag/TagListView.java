/*
 * Extends the tag list view with a callback that runs once saved tags are accepted.
 */
package com.quareto.sociax.zhongli.modules.info_tag;

import com.quareto.sociax.zhongli.base.BaseListView;
import com.quareto.sociax.zhongli.bean.TagBean;

/**
 * description: tag列表View
 */

public interface TagListView extends BaseListView<TagBean> {
    void onTagsSaved();
}
