// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import java.util.List;

/** A forward geocode result: a() the query, b() the places found. */
public class b_2 {
    private final a_2 query;
    private final List<GeocodeAddress> addresses;

    b_2(a_2 query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public a_2 a() {
        return query;
    }

    public List<GeocodeAddress> b() {
        return addresses;
    }
}
