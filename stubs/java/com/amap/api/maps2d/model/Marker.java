// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d.model;

/** A marker on the map, with its title and its info window. */
public class Marker {

    /** What a marker tells its map. */
    public interface Owner {
        void remove(Marker marker);

        void infoWindow(Marker marker, boolean shown);
    }

    private final Owner owner;
    private final LatLng position;
    private final String title;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.title = options.title;
    }

    public void remove() {
        owner.remove(this);
    }

    public void hideInfoWindow() {
        owner.infoWindow(this, false);
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        owner.infoWindow(this, true);
    }

    public LatLng getPosition() {
        return position;
    }
}
