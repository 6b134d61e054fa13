/*
 * Shows each album from the ImageBucket list as one grid cell. getView reuses a cell when it can,
 * fills in the album name and picture count, and asks this adapter's BitmapCache for the album's
 * first picture. Before loading, the picture's path is stored as the ImageView's tag, and the load
 * callback compares against that tag to decide whether the result still belongs to the cell.
 */
package com.quareto.sociax.t4.android.img;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import chailease.news.R;

/** The albums in a grid: the newest picture, the name and the count of each. */
public class ImageBucketAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<ImageBucket> buckets;
    /**
     * Each adapter creates its own BitmapCache instance for its thumbnails.
     */
    private final BitmapCache cache = new BitmapCache();

    public ImageBucketAdapter(Activity activity, List<ImageBucket> buckets) {
        this.activity = activity;
        this.buckets = buckets;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        return buckets == null ? 0 : buckets.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return buckets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageBucket bucket = getItem(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        ((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
        ((TextView) convertView.findViewById(R.id.count)).setText(String.valueOf(bucket.count()));
        // The first item is the album's newest picture, because ImageHelper reads rows sorted by
        // modification date, newest first.
        if (bucket.count() > 0) {
            String path = bucket.imageList.get(0).path;
            image.setTag(path);
            cache.loadBitmap(image, null, path, new BitmapCache.BitmapLoadListener() {
                @Override
                public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
                    // The bitmap is applied only when the first param equals the path now tagged
                    // on the view. A cell reused for another album carries another tag, so a late
                    // result for the old album is dropped.
                    if (params.length > 0 && params[0] != null && params[0].equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return convertView;
    }
}
