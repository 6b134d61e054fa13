// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** A marker on the map: a() removes it, b() hides its info window, c() its title, d() shows the window. */
public class b_2 {

    /** What a marker tells its map. */
    public interface Owner {
        void remove(b_2 marker);

        void infoWindow(b_2 marker, boolean shown);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;

    public b_2(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
    }

    public void a() {
        owner.remove(this);
    }

    public void b() {
        owner.infoWindow(this, false);
    }

    public String c() {
        return title;
    }

    public void d() {
        owner.infoWindow(this, true);
    }

    public LatLng getPosition() {
        return position;
    }
}
