// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

/** Camera update factory: a(point) centres the map there. */
public class c_2 {
    public static CameraUpdate a(LatLng target) {
        return new CameraUpdate(target);
    }
}
