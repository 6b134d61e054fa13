// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import android.location.Location;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapView: its markers, its camera centre and its listeners. A tap on the view
 * calls the click listener with the point under the finger; a tap on a shown info window calls
 * the info-window listener.
 */
public class AMap implements Marker.Owner {

    /** Map click listener. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Info window click listener. */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /** Map loaded listener. */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings settings = new UiSettings();
    private LocationSource locationSource;
    private OnMapClickListener clickListener;
    private OnInfoWindowClickListener infoWindowListener;
    private OnMapLoadedListener loadedListener;
    private LatLng centre = new LatLng(AMapLocationClient.LATITUDE, AMapLocationClient.LONGITUDE);
    private Marker shownInfo;

    AMap(MapView view) {
        this.view = view;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Shows the user's place: activates the location source. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationSource != null) {
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    centre = new LatLng(location.getLatitude(), location.getLongitude());
                    view.refresh();
                }
            });
        } else if (!enabled && locationSource != null) {
            locationSource.deactivate();
        }
    }

    /**
     * The style is ignored here; AMap uses it to draw the user's location marker.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public UiSettings getUiSettings() {
        return settings;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
        // The loaded callback is only posted to the view's queue, not tied to map tiles loading as
        // it is in AMap.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (loadedListener != null) {
                    loadedListener.onMapLoaded();
                }
            }
        });
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.refresh();
        return marker;
    }

    public List<Marker> getMapScreenMarkers() {
        // Every added marker is returned, whether or not it lies in view, unlike AMap, which
        // returns only those on screen.
        return new ArrayList<>(markers);
    }

    public void moveCamera(CameraUpdate update) {
        centre = update.target;
        view.refresh();
    }

    public void clear() {
        markers.clear();
        shownInfo = null;
        view.refresh();
    }

    @Override
    public void remove(Marker marker) {
        markers.remove(marker);
        if (shownInfo == marker) {
            shownInfo = null;
        }
        view.refresh();
    }

    @Override
    public void infoWindow(Marker marker, boolean shown) {
        shownInfo = shown ? marker : shownInfo == marker ? null : shownInfo;
        view.refresh();
    }

    LatLng centre() {
        return centre;
    }

    Marker shownInfo() {
        return shownInfo;
    }

    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    void clickInfoWindow() {
        if (infoWindowListener != null && shownInfo != null) {
            infoWindowListener.onInfoWindowClick(shownInfo);
        }
    }
}
