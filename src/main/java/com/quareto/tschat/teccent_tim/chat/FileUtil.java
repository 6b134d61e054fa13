/*
 * Resolves and creates files for the chat screens: an "im" folder under the app's cache path for
 * pictures and recordings, per-type folders for downloads, and a readable size text. Every path
 * helper goes through cacheDir or getTypeFile, and both create their folder on each call, so
 * callers never need to make folders first.
 */
package com.quareto.tschat.teccent_tim.chat;

import android.graphics.Bitmap;
import android.os.Environment;

import com.quareto.sociax.t4.android.Quareto;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** Where chat files go: the cache (pictures, recordings by their IM uuid) and the download folders. */
public class FileUtil {

    /**
     * Every cache helper calls this. mkdirs does nothing when the folder already exists, and its
     * result is not checked.
     */
    private static File cacheDir() {
        File dir = new File(Quareto.getCachePath(), "im");
        dir.mkdirs();
        return dir;
    }

    public static String getCacheFilePath(String fileName) {
        return new File(cacheDir(), fileName).getAbsolutePath();
    }

    public static boolean isCacheFileExist(String fileName) {
        File f = new File(cacheDir(), fileName);
        // An empty file counts as absent, so a zero-length file left by an interrupted write reads
        // as missing.
        return f.exists() && f.length() > 0;
    }

    /** A file in the app's folder of the given type (e.g. Environment.DIRECTORY_DOWNLOADS); null when there is none. */
    public static File getTypeFile(String fileName, String dirType) {
        File dir = Quareto.getContext().getExternalFilesDir(dirType);
        // When external storage gives no folder, this falls back to a folder of the same type name
        // under the internal files folder, using Downloads when dirType is null.
        if (dir == null) dir = new File(Quareto.getContext().getFilesDir(), dirType == null ? Environment.DIRECTORY_DOWNLOADS : dirType);
        dir.mkdirs();
        return new File(dir, fileName);
    }

    /** Saves the bitmap as a PNG in the cache; returns its path, or "" when it can't. */
    public static String createFile(Bitmap bitmap, String fileName) {
        // ".png" is appended here, so the fileName passed in carries no extension. An existing
        // file of that name is overwritten.
        File f = new File(cacheDir(), fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return f.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    /** 512 B, 1.5 KB, 2.3 MB, 1.1 GB */
    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        // Example: 1536 bytes gives 1536 / 1024 = 1.5, so "1.5 KB". Locale.US keeps the dot as the
        // decimal mark whatever the device language.
        if (size < 1024 * 1024) return String.format(Locale.US, "%.1f KB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.US, "%.1f MB", size / 1024f / 1024f);
        return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
    }
}
