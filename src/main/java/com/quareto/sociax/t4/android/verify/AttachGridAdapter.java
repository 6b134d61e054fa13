/*
 * Shows attached pictures as square cells of a GridView and loads each image URL through Glide.
 * When the adapter is editable and holds fewer than maxCount pictures, it adds one extra cell that
 * shows the add icon. getCount, getItem, isAddCell and getView all work out the cells from the
 * same list and maxCount: positions below shownCount() are pictures, and position size() is the
 * add cell. The list is read live on every call, so after changing it the caller must call
 * notifyDataSetChanged.
 */
package com.quareto.sociax.t4.android.verify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quareto.sociax.constant.Verify;
import com.quareto.sociax.t4.model.ModelAttach;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/**
 * The attached pictures in a grid. When editable and below the limit, one more cell at index
 * size() adds a picture.
 */
public class AttachGridAdapter extends BaseAdapter {

    private final Context context;
    private final GridView gridView;
    private final boolean editable;
    private final int maxCount;
    /**
     * Starts empty so the grid can be drawn before setAttachList; an editable adapter then shows a
     * single add cell.
     */
    private List<ModelAttach> attachList = new ArrayList<>();

    /**
     * Editable, with the Verify limit.
     */
    public AttachGridAdapter(Context context, GridView gridView) {
        this(context, gridView, true, Verify.MAX_ATTACH_COUNT);
    }

    public AttachGridAdapter(Context context, GridView gridView, boolean editable, int maxCount) {
        this.context = context;
        this.gridView = gridView;
        this.editable = editable;
        this.maxCount = maxCount;
    }

    /** Shows this list; later changes to it show after notifyDataSetChanged(). */
    public void setAttachList(List<ModelAttach> attachList) {
        this.attachList = attachList;
        notifyDataSetChanged();
    }

    /**
     * Caps a list longer than maxCount, so entries past the limit are never shown.
     */
    private int shownCount() {
        return Math.min(attachList.size(), maxCount);
    }

    /** Whether position is the "add a picture" cell. */
    public boolean isAddCell(int position) {
        return editable && position == attachList.size() && attachList.size() < maxCount;
    }

    @Override
    public int getCount() {
        // For example, with maxCount 9: three pictures give 4 cells with index 3 as the add cell,
        // nine give 9 cells and no add cell, and a read-only adapter gives just the pictures.
        return shownCount() + (editable && attachList.size() < maxCount ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it yields null.
        return position < shownCount() ? attachList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Before the grid is laid out, its width and column count read 0, so the cell falls back
        // to a quarter of the screen width; a 1080-pixel grid with 4 columns gives 270-pixel
        // squares.
        int columns = gridView.getNumColumns() > 0 ? gridView.getNumColumns() : 4;
        int width = gridView.getWidth() > 0 ? gridView.getWidth() / columns
                : context.getResources().getDisplayMetrics().widthPixels / 4;
        image.setLayoutParams(new AbsListView.LayoutParams(width, width));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < shownCount()) {
            Glide.with(context.getApplicationContext()).load(attachList.get(position).getImage_url())
                    .placeholder(R.drawable.bg_attach_placeholder).centerCrop().into(image);
        } else {
            // Cancels any Glide load still bound to a recycled view, so that load can't later
            // replace the add icon.
            Glide.clear(image);
            image.setScaleType(ImageView.ScaleType.CENTER);
            image.setImageResource(R.drawable.ic_attach_add);
        }
        return image;
    }
}
