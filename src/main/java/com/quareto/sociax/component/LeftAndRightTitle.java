/*
 * Picks which left and right buttons the bar gets, an icon or a text on each side, by calling the
 * matching CustomTitle setters once the base bar is built.
 */
package com.quareto.sociax.component;

import android.app.Activity;

/** A title bar with a left and a right button, each an icon or a text. */
public class LeftAndRightTitle extends CustomTitle {

    /**
     * Left icon only; no right button is added and getRightText stays null.
     */
    public LeftAndRightTitle(int leftIcon, Activity activity) {
        super(activity);
        setLeftIcon(leftIcon);
    }

    public LeftAndRightTitle(int leftIcon, String rightText, Activity activity) {
        super(activity);
        setLeftIcon(leftIcon);
        setRightText(rightText);
    }

    public LeftAndRightTitle(Activity activity, int leftIcon, String rightText) {
        // Same bar as the constructor above; only the argument order differs.
        this(leftIcon, rightText, activity);
    }

    public LeftAndRightTitle(Activity activity, int leftIcon, int rightIcon) {
        super(activity);
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
    }

    public LeftAndRightTitle(Activity activity, String leftText, String rightText) {
        super(activity);
        setLeftText(leftText);
        setRightText(rightText);
    }
}
