/*
 * An empty page titled 任务中心 that shows 暂无任务 through EmptyPageActivity's title and empty-text
 * hooks.
 */
package com.quareto.sociax.t4.android.task;

import com.quareto.sociax.t4.android.EmptyPageActivity;

/** "任务中心": the app has no 任务中心 to list, so it says so. */
public class ActivityTaskCenter extends EmptyPageActivity {

    @Override
    public String getTitleText() {
        return "任务中心";
    }

    @Override
    protected String getEmptyText() {
        return "暂无任务";
    }
}
