// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

/**
 * Geocode search, answered on the main thread without a network. Every point lies in the
 * stand-in's one district (上海市 黄浦区); its street number comes from the point, so nearby points
 * give nearby numbers. A typed place is put near the centre, shifted by its text's hash, and keeps
 * its text as the building.
 */
public class c_2 {

    /** Receives the results: a(reverse, code) and a(forward, code); code 1000 is success. */
    public interface a_2 {
        void a(e result, int code);

        void a(b_2 result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 listener;

    public c_2(Context context) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Forward geocode. */
    public void a(final com.amap.api.services.geocoder.a_2 query) {
        int h = Math.abs(query.a() == null ? 0 : query.a().hashCode() % 1000);
        final LatLonPoint point = new LatLonPoint(com.amap.api.location.a_2.LATITUDE + h * 0.00001,
                com.amap.api.location.a_2.LONGITUDE + h * 0.00001);
        final RegeocodeAddress address = addressOf(point);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new b_2(query, Collections.singletonList(new GeocodeAddress(address, point))), 1000);
                }
            }
        });
    }

    /** Reverse geocode. */
    public void a(final d query) {
        final RegeocodeAddress address = addressOf(query.a());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new e(query, address), 1000);
                }
            }
        });
    }

    static RegeocodeAddress addressOf(LatLonPoint point) {
        long number = Math.abs(Math.round((point.b() + point.a()) * 10000)) % 500 + 1;
        return new RegeocodeAddress("上海市", "上海市", "黄浦区", "南京东路街道", "", "",
                "人民大道" + number + "号", Arrays.asList(new RegeocodeAddress.Road("人民大道")));
    }
}
