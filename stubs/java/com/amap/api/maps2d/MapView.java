// Stand-in for AMap (not served): only what this app calls.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * A plain map: a grey field showing the centre's coordinates and, when a marker's info window is
 * shown, its title (tap it to edit). A tap elsewhere picks the point under the finger, 0.0001
 * degrees per pixel from the centre. onCreate(Bundle) creates it, onDestroy() destroys it.
 */
public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);
    private final TextView centreText;
    private final TextView infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffe8eef2);
        centreText = new TextView(context);
        centreText.setTextColor(Color.DKGRAY);
        addView(centreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        infoWindow = new TextView(context);
        infoWindow.setBackgroundColor(Color.WHITE);
        infoWindow.setTextColor(Color.BLACK);
        infoWindow.setPadding(24, 16, 24, 16);
        infoWindow.setVisibility(GONE);
        infoWindow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                map.clickInfoWindow();
            }
        });
        addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh();
    }

    /**
     * Does nothing in this stub, whereas AMap's MapView needs onCreate before its map is used.
     */
    public void onCreate(android.os.Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing here; AMap's MapView frees its map in onDestroy.
     */
    public void onDestroy() {
    }

    /** The info window's view (shown while a marker's window is open). */
    public TextView getInfoWindowView() {
        return infoWindow;
    }

    void refresh() {
        LatLng c = map.centre();
        centreText.setText(String.format(java.util.Locale.US, "%.5f, %.5f", c.latitude, c.longitude));
        Marker shown = map.shownInfo();
        infoWindow.setVisibility(shown == null ? GONE : VISIBLE);
        infoWindow.setText(shown == null ? "" : shown.getTitle());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed and only the finger's lift counts, as a tap; there is no panning
        // or zooming, unlike AMap's map.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LatLng c = map.centre();
            map.click(new LatLng(c.latitude - (event.getY() - getHeight() / 2f) * 0.0001,
                    c.longitude + (event.getX() - getWidth() / 2f) * 0.0001));
        }
        return true;
    }
}
