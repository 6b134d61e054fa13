/*
 * Writes a bitmap to disk as a quality-90 JPEG and asks the media scanner to index it. saveBitmap
 * picks the folder first, using app storage when the shared folder can't be created. It then
 * writes the file, deletes a partial file on any write failure, and returns null for a null bitmap
 * or a failed write.
 */
package com.quareto.sociax.t4.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Saves pictures as JPEG files. */
public class ImageSaver {

    /**
     * Saves bitmap as "name.jpg" in dir under the shared storage (the app's own storage when
     * that can't be written) and lets the gallery know. Returns the file, or null on failure.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, String name, String dir) {
        if (bitmap == null) {
            return null;
        }
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // An existing folder skips mkdirs. A false result from mkdirs means the folder couldn't be
        // made, so app storage is used.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            File own = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is unavailable; then the
            // internal files directory is used.
            folder = new File(own != null ? own : context.getFilesDir(), dir);
            // The result is ignored: if this fails too, opening the stream below throws and null
            // is returned.
            folder.mkdirs();
        }
        File file = new File(folder, name + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when the bitmap couldn't be encoded; turning that into an
            // IOException sends it through the same cleanup.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("not encoded");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the empty or partial file left by the failed write.
            file.delete();
            return null;
        }
        // Scanned so the picture appears in the gallery; no callback, so the scan result isn't
        // checked.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file;
    }
}
