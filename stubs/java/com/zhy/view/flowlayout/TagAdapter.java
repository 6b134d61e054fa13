// Stand-in for zhy flowlayout (not served): only what this app calls.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

/** Gives a TagFlowLayout one view per item of its list (read afresh on every rebuild). */
public abstract class TagAdapter<T> {
    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
