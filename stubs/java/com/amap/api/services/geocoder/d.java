// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** A reverse geocode query: a() its point. */
public class d {
    private final LatLonPoint point;

    public d(LatLonPoint point, float radius, String type) {
        this.point = point;
    }

    public LatLonPoint a() {
        return point;
    }
}
