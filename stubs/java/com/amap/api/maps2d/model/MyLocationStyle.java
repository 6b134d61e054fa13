// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** How the user's own place is drawn (one look in the stand-in). */
public class MyLocationStyle {
}
