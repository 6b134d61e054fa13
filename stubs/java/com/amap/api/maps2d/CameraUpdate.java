// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** A camera move: to a point. */
public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
