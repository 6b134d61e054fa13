// Stand-in for the yixia camera library (not served): only what this app calls.
package com.yixia.camera;

/** The library's video compressor. The stand-in has no transcoder: the video stays as it is. */
public class VideoCompressor {
    /** Compresses the video at path and returns the compressed file's path. */
    public static String compress(String path) {
        return path;
    }
}
