// Stand-in for the yixia camera library (not served): only what this app calls (its logger).
package com.yixia.camera.util;

public class Log {
    public static void d(String msg) {
        android.util.Log.d("VCamera", msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        android.util.Log.e(tag, msg, e);
    }
}
