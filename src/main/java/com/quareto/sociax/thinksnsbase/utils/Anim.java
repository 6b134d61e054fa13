/*
 * Wraps overridePendingTransition with the platform's stock slide and fade animations; call in()
 * right after startActivity and exit() right after finish so the pair applies to that change.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.app.Activity;

/** Screen transitions: a new screen slides in, a closing one slides out. */
public class Anim {

    public static void in(Activity activity) {
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void exit(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }
}
