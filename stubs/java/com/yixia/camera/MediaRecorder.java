// Stand-in for the yixia camera library (not served): its recorder, over the platform's camera and MediaRecorder.
package com.yixia.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.yixia.camera.model.MediaObject;

import java.io.IOException;

/** Records the back camera with sound into one MP4 file. */
public class MediaRecorder {
    private final String outputPath;
    private Camera camera;
    private android.media.MediaRecorder recorder;

    public MediaRecorder(String outputPath) {
        this.outputPath = outputPath;
    }

    /** Starts the camera preview on holder. */
    public void startPreview(SurfaceHolder holder) throws IOException {
        if (camera != null) return;
        camera = Camera.open();
        if (camera == null) throw new IOException("no camera");
        camera.setDisplayOrientation(90);
        camera.setPreviewDisplay(holder);
        camera.startPreview();
    }

    /** Records into the output path (starting the preview first if it isn't running). */
    public void startRecord(SurfaceHolder holder) throws IOException {
        startPreview(holder);
        camera.unlock();
        recorder = new android.media.MediaRecorder();
        recorder.setCamera(camera);
        recorder.setAudioSource(android.media.MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(android.media.MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(android.media.MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(640, 480);
        recorder.setVideoEncodingBitRate(1500 * 1000);
        recorder.setOrientationHint(90);
        recorder.setOutputFile(outputPath);
        recorder.setPreviewDisplay(holder.getSurface());
        recorder.prepare();
        recorder.start();
    }

    /** Stops recording; the recording made. */
    public MediaObject stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
            }
        }
        return new MediaObject(outputPath);
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
