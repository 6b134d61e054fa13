// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * A reverse-geocoded address: a() the whole address, b() province, c() city, d() district,
 * e() township, f() neighbourhood, g() building, h() the roads, i() the street and number.
 */
public class RegeocodeAddress {

    /** A road near the point: a() its name. */
    public static class Road {
        private final String name;

        Road(String name) {
            this.name = name;
        }

        public String a() {
            return name;
        }
    }

    final String province, city, district, township, neighborhood, building, street;
    final List<Road> roads;

    RegeocodeAddress(String province, String city, String district, String township, String neighborhood,
                     String building, String street, List<Road> roads) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.township = township;
        this.neighborhood = neighborhood;
        this.building = building;
        this.street = street;
        this.roads = roads;
    }

    public String a() {
        return province + city + district + township + street + neighborhood + building;
    }

    public String b() {
        return province;
    }

    public String c() {
        return city;
    }

    public String d() {
        return district;
    }

    public String e() {
        return township;
    }

    public String f() {
        return neighborhood;
    }

    public String g() {
        return building;
    }

    public List<Road> h() {
        return roads;
    }

    public String i() {
        return street;
    }
}
