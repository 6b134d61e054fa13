package com.quareto.sociax.t4.android.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves pictures as JPEG files. */
public class ImageSaver {

    /**
     * Saves the bitmap as NAME.jpg in the folder dir (relative to the app's external files, or its
     * files when there are none); the file, or null when it can't be written.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name, String dir) {
        if (bitmap == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        File folder = new File(base != null ? base : context.getFilesDir(), dir);
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        File file = new File(folder, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
