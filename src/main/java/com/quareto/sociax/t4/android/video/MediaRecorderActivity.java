/*
 * Records a video into a timestamped mp4 under the app cache path with the yixia MediaRecorder,
 * showing a live preview on a SurfaceView. The preview starts once the surface exists. The button
 * toggles between start(), which checks camera and microphone permissions and whether the file can
 * be written before recording, and stop(), which returns the file path along with the caller's
 * "type" extra. Every failure goes through failed(), which logs, shows a toast, releases the
 * recorder and closes the screen. Leaving the screen while recording stops the recording and
 * delivers the clip.
 */
package com.quareto.sociax.t4.android.video;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.TextView;

import com.quareto.sociax.t4.android.Quareto;
import com.yixia.camera.MediaRecorder;
import com.yixia.camera.model.MediaObject;

import java.io.File;

import chailease.news.R;

/**
 * Records a video with the camera (the yixia recorder): the button starts and stops; stopping
 * returns RESULT_OK with the file in "video_path". Back returns nothing.
 */
public class MediaRecorderActivity extends BaseActivity {

    private MediaRecorder recorder;
    private SurfaceHolder holder;
    private TextView recordButton;
    private Chronometer timer;
    private boolean recording;
    private String outputPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_media_recorder);
        // A new name for each launch, built from the current time in milliseconds, so earlier
        // recordings are not overwritten.
        outputPath = new File(Quareto.getCachePath(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        recorder = new MediaRecorder(outputPath);
        SurfaceView surface = (SurfaceView) findViewById(R.id.record_preview);
        holder = surface.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder h) {
                try {
                    recorder.startPreview(h);
                } catch (Exception e) {
                    failed(e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder h) {
            }
        });
        timer = (Chronometer) findViewById(R.id.record_time);
        recordButton = (TextView) findViewById(R.id.record_button);
        recordButton.setOnClickListener(v -> {
            if (recording) {
                stop();
            } else {
                start();
            }
        });
        findViewById(R.id.record_back).setOnClickListener(v -> finish());
    }

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * True only if every entry in PERMISSIONS is granted.
     */
    private boolean permitted() {
        for (String p : PERMISSIONS) {
            if (checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the grants again rather than reading grantResults, then either retries start or
        // gives up.
        if (permitted()) {
            start();
        } else {
            failed(null);
        }
    }

    private void start() {
        if (!permitted()) {
            // Asks for the permissions and returns; onRequestPermissionsResult picks up from here.
            requestPermissions(PERMISSIONS, 1);
            return;
        }
        if (!canWriteMedia(new MediaObject(outputPath))) {
            failed(null);
            return;
        }
        try {
            recorder.startRecord(holder);
        } catch (Exception e) {
            failed(e);
            return;
        }
        // The state changes only after startRecord has succeeded; after a failure the screen is
        // already closing.
        recording = true;
        recordButton.setText(R.string.video_record_stop);
        // Sets the chronometer base to now, so it counts from zero.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.setVisibility(View.VISIBLE);
        timer.start();
    }

    private void stop() {
        // Cleared first because finish() leads to onPause, which would otherwise call stop again.
        recording = false;
        timer.stop();
        MediaObject media;
        try {
            media = recorder.stopRecord();
        } catch (RuntimeException e) {
            // Stopped before any frame was recorded: nothing to return.
            failed(e);
            return;
        }
        // Passes the caller's "type" extra back unchanged, so the caller can match this result to
        // its request.
        setResult(RESULT_OK, new Intent().putExtra("video_path", media.getOutputVideoPath())
                .putExtra("type", getIntent().getStringExtra("type")));
        finish();
    }

    private void failed(Exception e) {
        if (e != null) {
            LogUtils.logException(e);
        }
        ToastUtils.showShortMessage(getString(R.string.video_record_failed));
        recorder.release();
        finish();
    }

    /**
     * Leaving the screen mid-recording finishes the clip and returns it instead of dropping it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (recording) {
            stop();
        }
    }

    @Override
    protected void onDestroy() {
        recorder.release();
        super.onDestroy();
    }
}
