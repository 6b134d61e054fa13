// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.location;

/** Location options; only the mode is kept. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mode;
    }
}
