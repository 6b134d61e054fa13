/*
 * Shows one album from ImageHelper's loaded buckets as a grid of pictures that can be ticked.
 * onCreate marks the items whose path is already in ImageSelection.selectedPaths and seeds picked
 * with those paths. Each tap flips ImageItem.checked and picked together. submit merges the
 * outcome into the shared selection. The checked flag lives on the ImageItem objects held in
 * ImageHelper's cached list, so it outlasts this screen until the next onCreate resets it.
 */
package com.quareto.sociax.t4.android.img;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chailease.news.R;

/**
 * The pictures of one album ("position" in ImageHelper's buckets) to pick from. Pictures already
 * in ImageSelection show ticked; Done puts the ticked ones into ImageSelection (unticked ones of
 * this album leave it) and returns them as "img_list". Back returns nothing and changes nothing.
 * Opened "FROM" 300 (one picture, e.g. a face), a tap returns that picture alone and leaves
 * ImageSelection as it is.
 */
public class ImageGridActivity extends Activity {

    /** The request that wants a single picture. */
    static final int FROM_SINGLE = 300;
    /**
     * Paths ticked on this screen, in tap order. Its size is the count on the Done button, and its
     * contents become the "img_list" result.
     */
    private final ArrayList<String> picked = new ArrayList<>();
    /**
     * Starts empty, so a missing or out-of-range "position" shows an empty grid rather than
     * failing.
     */
    private List<ImageItem> items = new ArrayList<>();
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_grid);
        // With false, the albums already loaded are reused, so "position" indexes that same cached
        // list.
        List<ImageBucket> buckets = ImageHelper.getInstance().getBuckets(false);
        int position = getIntent().getIntExtra("position", 0);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        if (buckets != null && position >= 0 && position < buckets.size()) {
            ImageBucket bucket = buckets.get(position);
            items = bucket.imageList;
            title.setText(bucket.bucketName);
        }
        // Every item's flag is reset from the shared selection. The ImageItem objects live on in
        // ImageHelper's list, and a tick from an earlier visit that ended with Back would
        // otherwise still show.
        for (ImageItem item : items) {
            item.checked = ImageSelection.selectedPaths.contains(item.path);
            if (item.checked) {
                picked.add(item.path);
            }
        }
        submit = (TextView) findViewById(R.id.tvSubmit);
        // showCount needs submit to be assigned first, so this call follows the findViewById
        // above.
        showCount();
        findViewById(R.id.imgBack).setOnClickListener(v -> finish());
        submit.setOnClickListener(v -> submit());
        GridView grid = (GridView) findViewById(R.id.gridview);
        final GridAdapter adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = items.get(position);
                // In single mode the tap returns at once and never touches checked, picked or
                // ImageSelection.
                if (getIntent().getIntExtra("FROM", -1) == FROM_SINGLE) {
                    ArrayList<String> one = new ArrayList<>();
                    one.add(item.path);
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("img_list", one));
                    finish();
                    return;
                }
                // Ticking appends the path to the end of picked; unticking removes the first equal
                // path from it.
                item.checked = !item.checked;
                if (item.checked) {
                    picked.add(item.path);
                } else {
                    picked.remove(item.path);
                }
                showCount();
                // Redraws every cell so each CheckBox matches its item's flag.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void showCount() {
        // The picked count is formatted into the Done label resource.
        submit.setText(getString(R.string.image_pick_done, picked.size()));
    }

    /**
     * Works in two passes. The first removes this album's unticked paths from the shared selection
     * and leaves picks from other albums alone. The second appends the new picks, skipping any
     * already present, so no path appears twice. Example: the selection is [a, x] and the album
     * holds a and b; the user unticks a and ticks b. The selection becomes [x, b] and "img_list"
     * is [b], only this album's picks.
     */
    private void submit() {
        for (ImageItem item : items) {
            if (!item.checked) {
                ImageSelection.selectedPaths.remove(item.path);
            }
        }
        for (String path : picked) {
            if (!ImageSelection.selectedPaths.contains(path)) {
                ImageSelection.selectedPaths.add(path);
            }
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("img_list", new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * This grid has its own BitmapCache instance, separate from the album adapter's.
         */
        private final BitmapCache cache = new BitmapCache();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
            }
            ImageItem item = getItem(position);
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            ((CheckBox) convertView.findViewById(R.id.check)).setChecked(item.checked);
            // The tag is set before loading so the callback can reject a result meant for a cell
            // that has since been reused.
            image.setTag(item.path);
            cache.loadBitmap(image, null, item.path, new BitmapCache.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
                    if (params.length > 0 && params[0] != null && params[0].equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            return convertView;
        }
    }
}
