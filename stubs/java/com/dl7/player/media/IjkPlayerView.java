// Stand-in for the dl7 IjkPlayerView (not served): only what this app calls, over the platform's VideoView.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * A plain player: the video, its cover until it plays, a title, a progress bar (its secondary
 * progress shows how much is cached) and an OK button when a listener is set.
 */
public class IjkPlayerView extends FrameLayout {

    /** The cover picture, shown until playback starts. */
    public ImageView mPlayerThumb;
    private final VideoView video;
    private final TextView title;
    private final ProgressBar progress;
    private final TextView ok;
    private String path;
    private int position;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mPlayerThumb = new ImageView(context);
        mPlayerThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mPlayerThumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        bar.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ok = new TextView(context);
        ok.setText("OK");
        ok.setContentDescription("OK");
        ok.setTextColor(Color.WHITE);
        ok.setPadding(24, 16, 24, 16);
        ok.setVisibility(GONE);
        bar.addView(ok);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        video.setOnPreparedListener(mp -> mPlayerThumb.setVisibility(GONE));
        video.setOnClickListener(v -> {
            if (isPlaying()) pause(); else video.start();
        });
    }

    /** Sets the player up; returns this. */
    public IjkPlayerView init() {
        // Does nothing in this stub; the VideoView is already set up by the constructor.
        return this;
    }

    /** Sets the title; returns this. */
    public IjkPlayerView setTitle(String text) {
        title.setText(text);
        return this;
    }

    /** Lets the player turn with the device; returns this. */
    public IjkPlayerView enableOrientation() {
        // Does nothing here: no orientation listening is set up in this stub.
        return this;
    }

    /** The video to play (a path or a URL); returns this. */
    public IjkPlayerView setVideoPath(String videoPath) {
        path = videoPath;
        video.setVideoPath(videoPath);
        return this;
    }

    /** The quality to play at; returns this. */
    public IjkPlayerView setMediaQuality(int quality) {
        // The quality is ignored in this stub.
        return this;
    }

    /** Starts playing. */
    public IjkPlayerView start() {
        video.start();
        return this;
    }

    /** Whether it is playing. */
    public boolean isPlaying() {
        return video.isPlaying();
    }

    /** Pauses. */
    public void pause() {
        video.pause();
    }

    /** Plays without the sending controls (the OK button). */
    public void hideOkBtn() {
        ok.setVisibility(GONE);
    }

    /** The screen resumed: play on from where it stopped. */
    public void onResume() {
        if (path != null && position > 0) {
            video.seekTo(position);
            video.start();
        }
    }

    /** The screen paused. */
    public void onPause() {
        position = video.getCurrentPosition();
        video.pause();
    }

    /** The screen is gone. */
    public void onDestroy() {
        video.stopPlayback();
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** A volume key the player handles (none here). */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** Back handled by the player (never here: it has no full screen to leave). */
    public boolean onBackPressed() {
        return false;
    }

    public void setSeekBarSecondary(int percent) {
        progress.setSecondaryProgress(percent);
    }

    public void setOkBtnClickListener(View.OnClickListener listener) {
        ok.setOnClickListener(listener);
        ok.setVisibility(VISIBLE);
    }
}
