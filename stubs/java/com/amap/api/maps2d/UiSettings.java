// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

/** The map's controls: setMyLocationButtonEnabled(show) the my-location button. */
public class UiSettings {
    boolean myLocationButton;

    public void setMyLocationButtonEnabled(boolean show) {
        // The flag is only stored; this stub draws no my-location button, unlike AMap.
        myLocationButton = show;
    }
}
