// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import android.location.Location;

/** Location source: a(listener) activates it, b() deactivates it. */
public interface d {

    /** Takes each new location (the blue dot). */
    interface a_2 {
        void a(Location location);
    }

    void a(a_2 listener);

    void b();
}
