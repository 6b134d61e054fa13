package com.quareto.sociax.t4.android.weibo;

import com.quareto.sociax.t4.android.EmptyPageActivity;

/** "我的微博" in its plainest form: the app has no 我的微博 to list yet, so it says so. */
public class ActivityMyWeibo extends EmptyPageActivity {

    @Override
    public String getTitleText() {
        return "我的微博";
    }

    @Override
    protected String getEmptyText() {
        return "还没有发布过微博";
    }
}
