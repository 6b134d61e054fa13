// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A geocoded place: a() the whole address, b() province, c() city, d() district, e() township,
 * f() building, g() area code, h() its point.
 */
public class GeocodeAddress {
    private final RegeocodeAddress address;
    private final LatLonPoint point;

    GeocodeAddress(RegeocodeAddress address, LatLonPoint point) {
        this.address = address;
        this.point = point;
    }

    public String a() {
        return address.a();
    }

    public String b() {
        return address.b();
    }

    public String c() {
        return address.c();
    }

    public String d() {
        return address.d();
    }

    public String e() {
        return address.e();
    }

    public String f() {
        return address.g();
    }

    public String g() {
        return "310101";
    }

    public LatLonPoint h() {
        return point;
    }
}
