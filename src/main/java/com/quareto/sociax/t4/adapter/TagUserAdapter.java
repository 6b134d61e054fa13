/*
 * Pages the users who have a tag and reuses UserListAdapter2's rows. The first page always passes
 * 0 to getTagUsers, and each later page passes getCategoryId(). tagId goes both to the superclass
 * and to every request.
 */
package com.quareto.sociax.t4.adapter;

import com.quareto.sociax.t4.android.fragment.FragmentSociax;
import com.quareto.sociax.thinksnsbase.bean.ListData;
import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/** The users having a tag: rows as UserListAdapter2's, pages of the tag's users by uid. */
public class TagUserAdapter extends UserListAdapter2 {

    private final int tagId;

    public TagUserAdapter(FragmentSociax context, ListData<SociaxItem> list, int uid, int tagId) {
        super(context, list, uid, tagId);
        this.tagId = tagId;
    }

    @Override
    public ListData<SociaxItem> loadPage(int count) {
        // The count argument is not used; the first page always asks with 0.
        return getApi().getTagUsers(tagId, 0, requestListener);
    }

    @Override
    public ListData<SociaxItem> loadNextPage(SociaxItem last) {
        // The last item is not used; the second argument is whatever getCategoryId() returns at
        // the time of the call.
        return getApi().getTagUsers(tagId, getCategoryId(), requestListener);
    }
}
