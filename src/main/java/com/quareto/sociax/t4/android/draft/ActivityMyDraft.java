/*
 * Fills EmptyPageActivity's two hooks with the page title and the empty-page message, and holds no
 * data of its own.
 */
package com.quareto.sociax.t4.android.draft;

import com.quareto.sociax.t4.android.EmptyPageActivity;

/** "草稿箱": the app has no 草稿箱 to list, so it says so. */
public class ActivityMyDraft extends EmptyPageActivity {

    @Override
    public String getTitleText() {
        return "草稿箱";
    }

    @Override
    protected String getEmptyText() {
        return "草稿箱是空的";
    }
}
