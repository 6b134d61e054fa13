// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** A marker to add: a(LatLng) its place, a(String) its title. */
public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions a(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions a(String title) {
        this.title = title;
        return this;
    }
}
