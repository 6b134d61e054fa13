// Stand-in for the yixia camera library (not served): only what this app calls (its logger).
package com.yixia.camera.a;

import android.util.Log;

public class c_2 {
    public static void a(String msg) {
        Log.d("VCamera", msg);
    }
}
