/*
 * Lets parseList return any page type whose rows come out of getList.
 */
package com.quareto.tschat.bean;

import java.util.List;

/** One page of a list as the list fragments load it. */
public interface ListEntity<T> {
    /**
     * May return null, which onDataLoaded treats as no rows.
     */
    List<T> getList();
}
