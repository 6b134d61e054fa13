/*
 * Turns a local path into a file: Uri.
 */
package com.quareto.sociax.t4.unit;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Uris for local files. */
public class UriUtils {

    /** The file: Uri of a local path; null for an empty path. */
    public static Uri pathToUri(Context context, String path) {
        // Null and empty paths both give null, so callers must check the result. Any other string
        // becomes a file Uri without checking that the file exists.
        if (path == null || path.isEmpty()) {
            return null;
        }
        return Uri.fromFile(new File(path));
    }
}
