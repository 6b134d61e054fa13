// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** A marker to add: position(LatLng) its place, title(String) its title. */
public class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
