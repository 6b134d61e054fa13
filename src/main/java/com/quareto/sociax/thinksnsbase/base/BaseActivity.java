/*
 * Subclasses call initWindowStyle to lay the window out behind a transparent status bar, then call
 * initTitleBar with their title view to pad it down by statusBarHeight. The padding applies only
 * when hasTitleBar() is overridden to return true.
 */
package com.quareto.sociax.thinksnsbase.base;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * The base of the chat part's screens that build their own title bar (a view with id rl_title):
 * the screen draws under a transparent status bar and the title bar is pushed below it.
 */
public class BaseActivity extends FragmentActivity {

    /** The status bar's height in px. */
    protected int statusBarHeight;

    protected boolean hasTitleBar() {
        // False by default, which makes initTitleBar do nothing.
        return false;
    }

    /** Light status bar icons on the alternate (light) style. */
    protected boolean useAlternateStyle() {
        return false;
    }

    /** Lets the content draw under a transparent status bar. */
    protected void initWindowStyle() {
        // Runs only on Android 5.0 and later, where the status bar colour can be set; older
        // versions keep their normal window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets the layout extend behind the status bar while the bar stays
            // shown; LAYOUT_STABLE keeps the insets steady as the system bars change.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** Pushes the title bar below the status bar. */
    protected void initTitleBar(View titleBar) {
        if (titleBar != null && hasTitleBar()) {
            // Adds to the current padding, so calling twice pushes the bar down twice: with top
            // padding 8 and a 24 px status bar, one call gives 32 and a second gives 56.
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }
}
