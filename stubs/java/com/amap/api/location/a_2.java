// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Location client: a() starts, b() stops, e() destroys. Once started it reports one fix at the
 * stand-in's fixed place (the centre of Shanghai), on the main thread, until stopped.
 */
public class a_2 {

    public static final double LATITUDE = 31.230416;
    public static final double LONGITUDE = 121.473701;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private boolean started;

    public a_2(Context context) {
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(AMapLocationClientOption option) {
    }

    public void a() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.a(new AMapLocation(LATITUDE, LONGITUDE, 0, "success", "人民广场"));
                }
            }
        });
    }

    public void b() {
        started = false;
    }

    public void e() {
        started = false;
        listener = null;
    }
}
