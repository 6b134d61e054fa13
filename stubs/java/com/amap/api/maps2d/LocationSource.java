// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import android.location.Location;

/** Location source: activate(listener) activates it, deactivate() deactivates it. */
public interface LocationSource {

    /** Takes each new location (the blue dot). */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
