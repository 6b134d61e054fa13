/*
 * Callback that receives a cumulative byte count during an upload.
 */
package com.quareto.sociax.t4.android.upload;

public interface ProgressListener {
    void onProgress(long progress);
}
