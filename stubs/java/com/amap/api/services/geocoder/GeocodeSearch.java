// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

/**
 * Geocode search, answered on the main thread without a network. Every point lies in the
 * stand-in's one district (上海市 黄浦区); its street number comes from the point, so nearby points
 * give nearby numbers. A typed place is put near the centre, shifted by its text's hash, and keeps
 * its text as the building.
 */
public class GeocodeSearch {

    /** Receives the results, reverse and forward; code 1000 is success. */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Forward geocode. */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        // The place is never looked up: the name only shifts a fixed point and the query's city is
        // ignored, whereas AMap searches its service for the name.
        int h = Math.abs(query.getLocationName() == null ? 0 : query.getLocationName().hashCode() % 1000);
        final LatLonPoint point = new LatLonPoint(AMapLocationClient.LATITUDE + h * 0.00001,
                AMapLocationClient.LONGITUDE + h * 0.00001);
        final RegeocodeAddress address = addressOf(point);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(query, Collections.singletonList(new GeocodeAddress(address, point))), 1000);
                }
            }
        });
    }

    /** Reverse geocode. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final RegeocodeAddress address = addressOf(query.getPoint());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
                }
            }
        });
    }

    static RegeocodeAddress addressOf(LatLonPoint point) {
        long number = Math.abs(Math.round((point.getLatitude() + point.getLongitude()) * 10000)) % 500 + 1;
        return new RegeocodeAddress("上海市", "上海市", "黄浦区", "南京东路街道", "", "",
                "人民大道" + number + "号", Arrays.asList(new RegeocodeAddress.Road("人民大道")));
    }
}
