/*
 * Stacks a spinner, an optional picture and a message in a white, centred column and switches
 * between them by state. setErrorType is the single place where visibilities are decided;
 * setNoDataContent and setErrorImag supply the text and picture it uses. Taps on the whole layout
 * go to the listener given, which list pages use to retry.
 */
package com.quareto.sociax.thinksnsbase.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The state shown in place of a list: 1 network error (tap to retry), 2 loading, 4 hidden; any
 * other type shows the no-data text.
 */
public class EmptyLayout extends LinearLayout {

    /**
     * There is no constant for the no-data state; any value other than these three, such as 3,
     * shows the no-data text.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int HIDE_LAYOUT = 4;

    private final ProgressBar progress;
    private final ImageView image;
    private final TextView text;
    /**
     * Text for the no-data state, stored so it can be shown when the state changes later.
     */
    private String noDataContent = "暂无数据";
    private int errorType;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        progress = new ProgressBar(context);
        addView(progress);
        image = new ImageView(context);
        addView(image);
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        addView(text);
        int shown = getVisibility(); // the layout's own visibility stands until the code sets a state
        // This sets up the child views for the loading state, but its call to setVisibility is
        // undone on the next line, so a layout declared gone stays gone.
        setErrorType(NETWORK_LOADING);
        setVisibility(shown);
    }

    public void setErrorType(int type) {
        errorType = type;
        setVisibility(type == HIDE_LAYOUT ? GONE : VISIBLE);
        progress.setVisibility(type == NETWORK_LOADING ? VISIBLE : GONE);
        // The picture shows only when one has been set and the state is not loading; a network
        // error with a picture set shows both the picture and the retry text.
        image.setVisibility(type == NETWORK_LOADING || image.getDrawable() == null ? GONE : VISIBLE);
        text.setVisibility(type == NETWORK_LOADING ? GONE : VISIBLE);
        // Every state except network error gets the no-data text, including hidden and loading,
        // where it is not visible.
        text.setText(type == NETWORK_ERROR ? "加载失败，点击重试" : noDataContent);
    }

    public int getErrorType() {
        return errorType;
    }

    public void setNoDataContent(String content) {
        noDataContent = content;
        // In the error and loading states the text is either the error line or hidden, so the new
        // text is only stored for the next no-data state.
        if (errorType != NETWORK_ERROR && errorType != NETWORK_LOADING) {
            text.setText(content);
        }
    }

    public void setErrorImag(int resId) {
        image.setImageResource(resId);
        // Reapplying the current state recomputes whether the new picture should be visible.
        setErrorType(errorType);
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        // The listener is set on the layout itself, so a tap anywhere on it counts.
        setOnClickListener(listener);
    }
}
