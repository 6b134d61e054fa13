package com.quareto.sociax.t4.unit;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** Uris of local files. */
public class UriUtils {

    /** The file: Uri of a local path. */
    public static Uri pathToUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
}
