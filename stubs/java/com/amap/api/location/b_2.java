// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

/** Location listener: a(fix) for each fix. */
public interface b_2 {
    void a(AMapLocation location);
}
