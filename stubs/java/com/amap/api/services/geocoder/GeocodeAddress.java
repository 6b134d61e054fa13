// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * A geocoded place: the whole address, province, city, district, township, building, area code
 * and its point.
 */
public class GeocodeAddress {
    private final RegeocodeAddress address;
    private final LatLonPoint point;

    GeocodeAddress(RegeocodeAddress address, LatLonPoint point) {
        this.address = address;
        this.point = point;
    }

    public String getFormatAddress() {
        return address.getFormatAddress();
    }

    public String getProvince() {
        return address.getProvince();
    }

    public String getCity() {
        return address.getCity();
    }

    public String getDistrict() {
        return address.getDistrict();
    }

    public String getTownship() {
        return address.getTownship();
    }

    public String getBuilding() {
        return address.getBuilding();
    }

    /**
     * A fixed area code for every place in this stub; AMap gives the found place's own code.
     */
    public String getAdcode() {
        return "310101";
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
