/*
 * Base list adapter for the chat screens. All rows come from one ArrayList, and getView hands each
 * row to the subclass's getRealView. Subclasses also map a position to an Entity. addData and
 * clear change the list and then redraw.
 */
package com.quareto.tschat.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quareto.tschat.bean.Entity;

import java.util.ArrayList;
import java.util.List;

/** The base of the chat lists' adapters: one list of data, rows drawn by getRealView. */
public abstract class BaseChatAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * getData returns this live list, not a copy, so a caller's edits show up at the next redraw.
     */
    protected ArrayList<T> data = new ArrayList<>();

    public BaseChatAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    /** Appends the items (null or empty: nothing) and redraws. */
    public void addData(List<T> list) {
        // Redraws even when nothing was added.
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are added or removed.
        return position;
    }

    public abstract Entity getEntity(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    protected abstract View getRealView(int position, View convertView, ViewGroup parent);
}
