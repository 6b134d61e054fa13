/*
 * Holds the path and uri of the picture chosen as a new face; both are null until set.
 */
package com.quareto.tschat.widget;

import android.app.Activity;
import android.net.Uri;

/** Holds the picture chosen as a new face (its path and content uri). */
public class AvatarPicker {
    private final Activity activity;
    private String path;
    private Uri uri;

    /**
     * The owner argument is not kept.
     */
    public AvatarPicker(Activity activity, Object owner) {
        this.activity = activity;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
