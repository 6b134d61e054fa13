/*
 * Holds the picked paths as static state that the picking screens read and write, and turns a
 * picked file into bytes for upload. compressImage first reads only the image's bounds to choose a
 * power-of-two sample size, decodes at that size and re-encodes the result as JPEG. When the
 * original is requested, or decoding gives no bitmap, it returns the raw file bytes instead. The
 * two other methods wrap compressImage.
 */
package com.quareto.sociax.t4.android.img;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked so far, shared by the picking and previewing screens (one list for all of
 * them), and the compression that prepares a picked picture for upload.
 */
public class ImageSelection {

    /** Local paths of the picked pictures, in picking order. */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    public static List<Bitmap> selectedBitmaps = new ArrayList<>();
    public static int currentIndex = 0;

    /** Longest side, in pixels, of a compressed picture. */
    static final int MAX_SIDE = 1280;

    /**
     * The picture's bytes for upload: the file as it is when original is true, else a JPEG whose
     * longest side is at most MAX_SIDE. Null when the file can't be read.
     */
    public static byte[] compressImage(String path, boolean original) {
        if (!original) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            // The sample size doubles until the longest side divided by it fits within MAX_SIDE.
            // Example: for 4000×3000, 4000/1 = 4000 and 4000/2 = 2000 are too big, 4000/4 = 1000
            // fits, so sample is 4 and the decode is about 1000×750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off and this decode returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Uses JPEG quality 80. Because sample grows in powers of two, the longest side
                // can end up well below MAX_SIDE, as in the 1000-pixel example above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                return out.toByteArray();
            }
        }
        // Reached for originals and whenever the decode gives no bitmap. The whole file is copied
        // in 8 KB chunks.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing or unreadable file gives null.
            return null;
        }
    }

    public static byte[] getCompressedImage(String path, boolean original) {
        return compressImage(path, original);
    }

    /** A stream over compressImage's bytes (empty when the file can't be read). */
    public static InputStream openImageStream(String path, boolean original) {
        byte[] data = compressImage(path, original);
        // A null result becomes an empty stream, so callers always receive a stream.
        return new ByteArrayInputStream(data != null ? data : new byte[0]);
    }
}
