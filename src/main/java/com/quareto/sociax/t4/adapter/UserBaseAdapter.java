package com.quareto.sociax.t4.adapter;

import android.widget.BaseAdapter;

import com.quareto.sociax.thinksnsbase.bean.SociaxItem;

/** A list of users that loads itself from the server: what a people screen asks of its adapter. */
public abstract class UserBaseAdapter extends BaseAdapter {

    /** The user (or contact) shown at a data position. */
    public abstract SociaxItem getUserAt(int position);

    /** The number of users loaded. */
    public abstract int getDataCount();

    /** Shows the loading row until the next load arrives. */
    public abstract void showLoading();

    /** Loads the first page again, replacing the list. */
    public abstract void refresh();

    /** Loads the page after the last user, appending it. */
    public abstract void loadNextPage();
}
