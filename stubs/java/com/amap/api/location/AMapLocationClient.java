// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Location client: startLocation() starts, stopLocation() stops, onDestroy() destroys. Once started it reports one fix at the
 * stand-in's fixed place (the centre of Shanghai), on the main thread, until stopped.
 */
public class AMapLocationClient {

    public static final double LATITUDE = 31.230416;
    public static final double LONGITUDE = 121.473701;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The option is ignored here, unlike AMap, which applies its mode and interval.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        // Only one fix is posted per start, always at the same place; AMap keeps locating at the
        // option's interval.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    listener.onLocationChanged(new AMapLocation(LATITUDE, LONGITUDE, 0, "success", "人民广场"));
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
