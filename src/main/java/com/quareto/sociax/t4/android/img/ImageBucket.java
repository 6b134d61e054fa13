/*
 * Holds one gallery album's id, name and ImageItem list; count is that list's size, 0 for a new
 * bucket.
 */
package com.quareto.sociax.t4.android.img;

import java.util.ArrayList;
import java.util.List;

/** One album of the gallery: its name and its pictures. */
public class ImageBucket {
    public String bucketId;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<>();

    public int count() {
        return imageList.size();
    }
}
