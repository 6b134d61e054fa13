/*
 * Creates Logger objects that hold one tag and forward d() and e() to android.util.Log under it.
 */
package com.quareto.sociax.thinksnsbase.utils;

import android.util.Log;

/** Loggers by tag. */
public class LogFactory {

    public static Logger createLog(String tag) {
        return new Logger(tag);
    }

    public static class Logger {
        private final String tag;

        /**
         * Package-private, so code outside this package gets loggers through createLog.
         */
        Logger(String tag) {
            this.tag = tag;
        }

        public void d(String msg) {
            Log.d(tag, msg);
        }

        public void e(String msg) {
            Log.e(tag, msg);
        }
    }
}
