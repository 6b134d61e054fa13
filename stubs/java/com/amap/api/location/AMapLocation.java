// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

import android.location.Location;

/** A location fix: its error code (0 is a fix), its error text and its address. */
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

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAddress() {
        return address;
    }
}
