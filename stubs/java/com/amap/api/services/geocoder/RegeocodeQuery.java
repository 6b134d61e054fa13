// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A reverse geocode query: its point. */
public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String type) {
        // The radius and coordinate type are dropped in this stub; AMap's query keeps both.
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
