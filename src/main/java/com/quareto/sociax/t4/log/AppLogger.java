/*
 * Static wrappers over Android's Log that write info, debug and error lines under one fixed tag.
 */
package com.quareto.sociax.t4.log;

import android.util.Log;

/** The app's log. */
public class AppLogger {

    private static final String TAG = "Quareto";

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null".
        Log.i(TAG, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
