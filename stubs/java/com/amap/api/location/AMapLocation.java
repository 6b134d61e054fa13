// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

import android.location.Location;

/** A location fix: b() the error code (0 is a fix), c() the error text, e() the place's name. */
public class AMapLocation extends Location {

    private final int errorCode;
    private final String errorInfo;
    private final String address;

    public AMapLocation(double latitude, double longitude, int errorCode, String errorInfo, String address) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.address = address;
    }

    public int b() {
        return errorCode;
    }

    public String c() {
        return errorInfo;
    }

    public String e() {
        return address;
    }
}
