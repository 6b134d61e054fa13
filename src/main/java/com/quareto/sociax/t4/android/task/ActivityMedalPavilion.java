/*
 * An empty page titled 勋章馆 that shows 还没有获得勋章 through EmptyPageActivity's title and empty-text
 * hooks.
 */
package com.quareto.sociax.t4.android.task;

import com.quareto.sociax.t4.android.EmptyPageActivity;

/** "勋章馆": the app has no 勋章馆 to list, so it says so. */
public class ActivityMedalPavilion extends EmptyPageActivity {

    @Override
    public String getTitleText() {
        return "勋章馆";
    }

    @Override
    protected String getEmptyText() {
        return "还没有获得勋章";
    }
}
