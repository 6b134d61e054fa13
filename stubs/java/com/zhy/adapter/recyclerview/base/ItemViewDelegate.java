// Stand-in for the zhy base adapters (com.zhy:base-rvadapter, not served): only what this app calls.
package com.zhy.adapter.recyclerview.base;

/** One row kind of a MultiItemTypeAdapter: its layout, which items it takes, and how it binds them. */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
