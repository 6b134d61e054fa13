/*
 * An EmptyPageActivity that only supplies its title and the text shown when there are no saved
 * items; it loads nothing.
 */
package com.quareto.sociax.t4.android.weibo;

import com.quareto.sociax.t4.android.EmptyPageActivity;

/** "我的收藏": the app has no 我的收藏 to list, so it says so. */
public class ActivityCollectedWeibo extends EmptyPageActivity {

    @Override
    public String getTitleText() {
        return "我的收藏";
    }

    @Override
    protected String getEmptyText() {
        return "还没有收藏";
    }
}
