// Stand-in for Tencent's IM SDK (not usable here): only what this app calls.
package com.tencent.imsdk;

import org.json.JSONObject;

public class TIMLocationElem extends TIMElem {
    private String desc;
    private double latitude;
    private double longitude;

    public TIMLocationElem() {
        type = TIMElemType.Location;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    JSONObject toJson() throws Exception {
        return new JSONObject().put("type", "Location").put("desc", desc).put("lat", latitude).put("lng", longitude);
    }

    @Override
    void read(JSONObject o) {
        desc = str(o, "desc");
        latitude = o.optDouble("lat");
        longitude = o.optDouble("lng");
    }
}
