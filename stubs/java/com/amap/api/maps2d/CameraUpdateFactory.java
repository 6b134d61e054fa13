// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** Camera update factory: changeLatLng(point) centres the map there. */
public class CameraUpdateFactory {
    public static CameraUpdate changeLatLng(LatLng target) {
        return new CameraUpdate(target);
    }
}
