// Stand-in for zhy flowlayout (not served): only what this app calls.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/** A FlowLayout filled from a TagAdapter; onChanged rebuilds the tags from the adapter's list. */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        onChanged();
    }

    public void onChanged() {
        removeAllViews();
        if (adapter != null) addTags(adapter);
    }

    private <T> void addTags(TagAdapter<T> a) {
        // Views go in bare, not wrapped in the library's checkable TagView, so tags cannot be
        // selected.
        for (int i = 0; i < a.getCount(); i++) addView(a.getView(this, i, a.getItem(i)));
    }
}
