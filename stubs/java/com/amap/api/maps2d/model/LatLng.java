// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** A point: a the latitude, b the longitude. */
public class LatLng {
    public final double a;
    public final double b;

    public LatLng(double latitude, double longitude) {
        a = latitude;
        b = longitude;
    }
}
