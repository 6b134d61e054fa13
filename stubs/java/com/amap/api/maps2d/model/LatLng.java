// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** A point: its latitude and longitude. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
