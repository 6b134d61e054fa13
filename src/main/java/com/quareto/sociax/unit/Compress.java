/*
 * Hands a file's absolute path to ImageSelection.compressImage with false as its second argument
 * and returns whatever bytes that gives.
 */
package com.quareto.sociax.unit;

import com.quareto.sociax.t4.android.img.ImageSelection;

import java.io.File;

/** Shrinks a picture file for upload. */
public class Compress {

    /** The picture as JPEG bytes no wider or higher than ImageSelection's limit (null when unreadable). */
    public static byte[] compressPic(File file) {
        return ImageSelection.compressImage(file.getAbsolutePath(), false);
    }
}
