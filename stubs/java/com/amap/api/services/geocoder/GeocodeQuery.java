// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

/** A forward geocode query: the place's name and the city. */
public class GeocodeQuery {
    private final String name;
    private final String city;

    public GeocodeQuery(String name, String city) {
        this.name = name;
        this.city = city;
    }

    public String getLocationName() {
        return name;
    }

    public String getCity() {
        return city;
    }
}
