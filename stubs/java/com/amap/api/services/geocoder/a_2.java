// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

/** A forward geocode query: a() the place's name, b() the city. */
public class a_2 {
    private final String name;
    private final String city;

    public a_2(String name, String city) {
        this.name = name;
        this.city = city;
    }

    public String a() {
        return name;
    }

    public String b() {
        return city;
    }
}
