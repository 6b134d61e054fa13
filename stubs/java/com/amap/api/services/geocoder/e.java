// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

/** A reverse geocode result: a() the query, b() the address. */
public class e {
    private final d query;
    private final RegeocodeAddress address;

    e(d query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public d a() {
        return query;
    }

    public RegeocodeAddress b() {
        return address;
    }
}
