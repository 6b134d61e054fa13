// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its markers, its camera centre and its listeners. A tap on the view
 * calls the click listener with the point under the finger; a tap on a shown info window calls
 * the info-window listener.
 */
public class a_2 implements com.amap.api.maps2d.model.b_2.Owner {

    /** Map click listener. */
    public interface d {
        void a(LatLng point);
    }

    /** Info window click listener. */
    public interface e {
        void a(com.amap.api.maps2d.model.b_2 marker);
    }

    /** Map loaded listener. */
    public interface f {
        void j_();
    }

    private final MapView view;
    private final List<com.amap.api.maps2d.model.b_2> markers = new ArrayList<>();
    private final UiSettings settings = new UiSettings();
    private com.amap.api.maps2d.d locationSource;
    private d clickListener;
    private e infoWindowListener;
    private f loadedListener;
    private LatLng centre = new LatLng(com.amap.api.location.a_2.LATITUDE, com.amap.api.location.a_2.LONGITUDE);
    private com.amap.api.maps2d.model.b_2 shownInfo;

    a_2(MapView view) {
        this.view = view;
    }

    public void a(com.amap.api.maps2d.d source) {
        locationSource = source;
    }

    /** Shows the user's place: activates the location source. */
    public void a(boolean enabled) {
        if (enabled && locationSource != null) {
            locationSource.a(new com.amap.api.maps2d.d.a_2() {
                @Override
                public void a(Location location) {
                    centre = new LatLng(location.getLatitude(), location.getLongitude());
                    view.refresh();
                }
            });
        } else if (!enabled && locationSource != null) {
            locationSource.b();
        }
    }

    public void a(MyLocationStyle style) {
    }

    public UiSettings a() {
        return settings;
    }

    public void a(e listener) {
        infoWindowListener = listener;
    }

    public void a(f listener) {
        loadedListener = listener;
        view.post(new Runnable() {
            @Override
            public void run() {
                if (loadedListener != null) {
                    loadedListener.j_();
                }
            }
        });
    }

    public void a(d listener) {
        clickListener = listener;
    }

    public com.amap.api.maps2d.model.b_2 a(MarkerOptions options) {
        com.amap.api.maps2d.model.b_2 marker = new com.amap.api.maps2d.model.b_2(this, options);
        markers.add(marker);
        view.refresh();
        return marker;
    }

    public List<com.amap.api.maps2d.model.b_2> b() {
        return new ArrayList<>(markers);
    }

    public void b(CameraUpdate update) {
        centre = update.target;
        view.refresh();
    }

    public void d() {
        markers.clear();
        shownInfo = null;
        view.refresh();
    }

    @Override
    public void remove(com.amap.api.maps2d.model.b_2 marker) {
        markers.remove(marker);
        if (shownInfo == marker) {
            shownInfo = null;
        }
        view.refresh();
    }

    @Override
    public void infoWindow(com.amap.api.maps2d.model.b_2 marker, boolean shown) {
        shownInfo = shown ? marker : shownInfo == marker ? null : shownInfo;
        view.refresh();
    }

    LatLng centre() {
        return centre;
    }

    com.amap.api.maps2d.model.b_2 shownInfo() {
        return shownInfo;
    }

    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.a(point);
        }
    }

    void clickInfoWindow() {
        if (infoWindowListener != null && shownInfo != null) {
            infoWindowListener.a(shownInfo);
        }
    }
}
