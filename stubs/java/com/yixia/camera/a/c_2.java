// Stand-in for the yixia camera library (not served): only what this app calls (its logger and its string and file helpers in this package).
package com.yixia.camera.a;

import android.util.Log;

public class c_2 {
    public static void a(String msg) {
        Log.d("VCamera", msg);
    }

    public static void a(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
