/*
 * A process-wide singleton that reads the device's images from the media store and caches them as
 * albums. init must run before the first getBuckets, because loadBuckets queries through the
 * stored context; init also drops the cache. loadBuckets walks the cursor newest-first and groups
 * rows by bucket id in the order each id is first seen, so both the albums and their picture lists
 * come out newest-first.
 */
package com.quareto.sociax.t4.android.img;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the gallery's pictures from the media store, grouped into albums (buckets). */
public class ImageHelper {

    private static ImageHelper instance;
    private Context context;
    private List<ImageBucket> buckets;

    /**
     * synchronized so that two first callers cannot create two instances.
     */
    public static synchronized ImageHelper getInstance() {
        if (instance == null) {
            instance = new ImageHelper();
        }
        return instance;
    }

    /** Sets the context and drops the loaded albums, so the next getBuckets reads them anew. */
    public void init(Context context) {
        // Keeps the application context, so the static instance does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        buckets = null;
    }

    /** The albums, newest pictures first; loaded once unless refresh is true. */
    public List<ImageBucket> getBuckets(boolean refresh) {
        if (buckets == null || refresh) {
            // A refresh builds a new list; callers still holding the old list keep the old items
            // and their checked flags.
            buckets = loadBuckets();
        }
        return buckets;
    }

    private List<ImageBucket> loadBuckets() {
        // The LinkedHashMap keeps albums in the order of their first row. With rows sorted newest
        // first, the album that holds the newest picture comes first.
        Map<String, ImageBucket> byId = new LinkedHashMap<>();
        // The loop reads these columns by index 0 to 3, so their order here matters.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.TITLE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists on disk are skipped. An album whose files are
                // all missing is never created.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String id = cursor.getString(1);
                ImageBucket bucket = byId.get(id);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketId = id;
                    // The album name is taken from the album's first, newest row.
                    bucket.bucketName = cursor.getString(2);
                    byId.put(id, bucket);
                }
                ImageItem item = new ImageItem();
                item.path = path;
                item.title = cursor.getString(3);
                bucket.imageList.add(item);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns a fresh list, never null; it is empty when the cursor is null or has no usable
        // rows.
        return new ArrayList<>(byId.values());
    }
}
