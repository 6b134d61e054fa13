// Stand-in for the yixia camera library (not served): only what this app calls.
package com.yixia.camera.model;

/** A recording: where its video is written. */
public class MediaObject {
    private final String outputPath;

    public MediaObject(String outputPath) {
        this.outputPath = outputPath;
    }

    /** The path of the recorded video. */
    public String getOutputVideoPath() {
        return outputPath;
    }
}
