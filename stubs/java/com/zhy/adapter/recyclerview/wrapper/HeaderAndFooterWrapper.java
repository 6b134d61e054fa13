// Stand-in for the zhy base adapters' header-and-footer wrapper (not served): only what this app calls.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter and shows header views before its rows and footer views after them. Changes
 * the wrapped adapter reports are passed on.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Everything this stub does not do: the library wrapper also makes header and footer rows span
     * the full width under a GridLayoutManager or StaggeredGridLayoutManager.
     */
    private static final int HEADER = 100000, FOOTER = 200000;
    private final RecyclerView.Adapter inner;
    private final List<View> headers = new ArrayList<>(), footers = new ArrayList<>();

    /**
     * The library wrapper registers no observer on the inner adapter, so callers there must notify
     * the wrapper themselves. Here, inserts, removes and moves become a full refresh.
     */
    @SuppressWarnings("unchecked")
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
    }

    /** Adds a footer view. */
    public void addFootView(View view) {
        footers.add(view);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int h = headers.size(), n = inner.getItemCount();
        if (position < h) return HEADER + position;
        if (position >= h + n) return FOOTER + position - h - n;
        return inner.getItemViewType(position - h);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View fixed = viewType >= FOOTER ? footers.get(viewType - FOOTER)
                : viewType >= HEADER ? headers.get(viewType - HEADER) : null;
        if (fixed == null) return inner.onCreateViewHolder(parent, viewType);
        if (fixed.getParent() instanceof ViewGroup) ((ViewGroup) fixed.getParent()).removeView(fixed);
        if (fixed.getLayoutParams() == null) {
            fixed.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(fixed) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int h = headers.size();
        if (position >= h && position < h + inner.getItemCount()) inner.onBindViewHolder(holder, position - h);
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }
}
