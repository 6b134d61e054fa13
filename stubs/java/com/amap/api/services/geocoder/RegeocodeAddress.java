// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * A reverse-geocoded address: the whole address, province, city, district, township,
 * neighbourhood, building, the roads and the street and number.
 */
public class RegeocodeAddress {

    /** A road near the point: getName() its name. */
    public static class Road {
        private final String name;

        Road(String name) {
            this.name = name;
        }

        public String getName() {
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

    public String getFormatAddress() {
        return province + city + district + township + street + neighborhood + building;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getBuilding() {
        return building;
    }

    public List<Road> getRoads() {
        return roads;
    }

    public String getStreetNumber() {
        return street;
    }
}
