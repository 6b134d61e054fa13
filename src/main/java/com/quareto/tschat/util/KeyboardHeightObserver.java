/*
 * Reports on-screen keyboard visibility by comparing the window's visible frame with the screen
 * height on every global layout of the activity's content view. The constructor registers the
 * observer at once and captures the screen height only once, and callbacks start only after
 * setVisibilityListener.
 */
package com.quareto.tschat.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private Activity activity;
    private int screenHeight;
    private KeyboardVisibilityListener visibilityListener;

    public KeyboardHeightObserver(Activity activity) {
        this.activity = activity;
        this.activity.findViewById(android.R.id.content).getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        screenHeight = this.activity.getResources().getDisplayMetrics().heightPixels;
    }

    public void setVisibilityListener(KeyboardVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    @Override
    public void onGlobalLayout() {
        if (this.visibilityListener != null) {
            Rect r = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

            int heightDiff = screenHeight - (r.bottom);
            // A gap larger than a third of the screen counts as shown; for example, a 1920 screen
            // with visible bottom 1100 gives 820 > 640. Only a zero gap counts as hidden, and gaps
            // in between report nothing.
            if (heightDiff > screenHeight / 3) {
                this.visibilityListener.onVisibilityChanged(true);
            } else if (screenHeight - (r.bottom) == 0) {
                this.visibilityListener.onVisibilityChanged(false);
            }
        }
    }
}
