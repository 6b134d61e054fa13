// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

/** Location listener: onLocationChanged(fix) for each fix. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
