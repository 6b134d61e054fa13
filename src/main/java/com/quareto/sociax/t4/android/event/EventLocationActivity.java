/*
 * Lets the user pick an event location on an AMap 2D map and returns it to the calling screen.
 * Enabling my-location with this activity as LocationSource makes the map call activate, which
 * starts one high-accuracy fix. The first good fix, a tap on the map, or an address typed into the
 * popup opened from the marker's info window all end in a reverse-geocode request. A typed address
 * is first geocoded forward, then reverse-geocoded from its first match. onRegeocodeSearched is
 * where the place, area, city and coordinates are set and the marker is redrawn. Save returns
 * these fields with result code 1201, but only once place is non-empty.
 */
package com.quareto.sociax.t4.android.event;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import chailease.news.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popup.InputPopup;
import com.quareto.sociax.t4.log.AppLogger;

import java.util.List;

public class EventLocationActivity extends QuaretoAbscractActivity
        implements View.OnClickListener, AMapLocationListener,
        AMap.OnMapClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener,
        LocationSource,
        GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private ImageView backView;
    private TextView saveView;
    private AMap map;
    /**
     * The map's callback for drawing the current location, handed over in activate.
     */
    private LocationSource.OnLocationChangedListener locationSource;
    private AMapLocationClient locationClient;
    private GeocodeSearch geocodeSearch;

    /**
     * The marker currently shown; it is replaced on each fix or successful lookup.
     */
    private Marker marker;

    /**
     * Province, city, district and township after a reverse lookup, or the raw typed text until
     * the forward lookup for it succeeds.
     */
    private String address;
    private String area;
    private String city;
    /**
     * Gates saving; it stays null until the first successful reverse lookup.
     */
    private String place;
    /**
     * Both coordinates are kept as strings built from the lookup point's doubles.
     */
    private String longitude;
    private String latitude;
    private InputPopup addressPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initView();
        // The MapView gets its onCreate before initMap, inside initPicker, reads the map from it.
        mapView.onCreate(savedInstanceState);
        initPicker();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.event_location_activity;
    }

    @Override
    public String getTitleText() {
        return null;
    }

    private void initView() {
        mapView = findViewById(R.id.location_map);
        backView = findViewById(R.id.iv_back);
        saveView = findViewById(R.id.save_tv);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }


    private void initPicker() {

        // initMap creates geocodeSearch, which the popup's confirm handler below uses.
        initMap();

        addressPicker = new InputPopup.Builder(this)
                .setTitle("修改活动具体地址（地区、城市默认地图选点区域）")
                .setOnConfirmListener(new InputPopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        address = result;
                        // The typed text becomes address at once; the coordinates and other fields
                        // change only when onGeocodeSearched finds a match.
                        GeocodeQuery query = new GeocodeQuery(address, "");
                        geocodeSearch.getFromLocationNameAsyn(query);
                        addressPicker.dismiss();
                    }
                })
                .setOnCancelListener(new InputPopup.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        addressPicker.dismiss();
                    }
                })
                .build();
    }

    private void initMap() {
        // The null check keeps the first map and its listeners if this runs again.
        if (map == null) {
            map = mapView.getMap();
            map.setLocationSource(this);
            // With setLocationSource(this), this makes the map call activate to start locating.
            map.setMyLocationEnabled(true);
//            定位图标
            MyLocationStyle locationStyle = new MyLocationStyle();
            map.setMyLocationStyle(locationStyle);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.setOnInfoWindowClickListener(this);
            map.setOnMapLoadedListener(this);
            map.setOnMapClickListener(this);

            //逆地理编码
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationSource = onLocationChangedListener;
        // The client is built only once; a later activate just stores the new listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            //开始定位
            locationClient.startLocation();

        }
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // A tapped point goes through the same reverse lookup, so onRegeocodeSearched fills in the fields.
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Radius 20000 and the "autonavi" type are the same in all three reverse lookups.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20000f, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);

    }

    private AMapLocationClientOption locationOption;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: {
                finish();
            }
            break;
            case R.id.save_tv: {
                // place is only set in onRegeocodeSearched, so saving needs at least one
                // successful reverse lookup.
                if (TextUtils.isEmpty(place)) {
                    Toast.makeText(this, "定位不够精确", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("area", area);
                intent.putExtra("city", city);
                intent.putExtra("place", place);
                intent.putExtra("longtitude", longitude);
                intent.putExtra("latitude", latitude);
                // The caller receives result code 1201 with the six extras above.
                setResult(1201, intent);
                finish();
            }
            break;
        }
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {

        // locationSource is null until activate runs, so fixes arriving earlier are dropped.
        if (locationSource != null && aMapLocation != null) {
            // A code of 0 from getErrorCode() counts as a fix; any other code is logged together
            // with getErrorInfo().
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {

                // Clearing first keeps a single marker for the fix.
                clearMarkers();
                locationSource.onLocationChanged(aMapLocation);// 显示系统小蓝点

                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                marker = map.addMarker((new MarkerOptions())
                        .position(latLng)
                        .title(aMapLocation.getAddress()));
                marker.showInfoWindow();
                // 停止定位
                locationClient.stopLocation();
                // The fix goes through reverse lookup so the saved fields come from the geocoder,
                // not from the fix's own address.
                LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20000f, "autonavi");
                geocodeSearch.getFromLocationAsyn(query);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                AppLogger.log("AmapErr " + errText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the map view, and the location client if activate created one.
        super.onDestroy();
        //销毁地图
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // Only code 1000 carries a result; a failed lookup keeps the place found before.
        if (i != 1000) return;
        // Removes the marker drawn for the fix or by an earlier lookup before adding the new one.
        clearMarkers();

        AppLogger.log("latLonPoint" + regeocodeResult.getRegeocodeAddress().getCity() + regeocodeResult.getRegeocodeAddress().getProvince() + (regeocodeResult.getRegeocodeAddress().getRoads().isEmpty() ? "" : regeocodeResult.getRegeocodeAddress().getRoads().get(0).getName())+ regeocodeResult.getRegeocodeAddress().getFormatAddress());

        //获取经纬度
        LatLonPoint latLonPoint = regeocodeResult.getRegeocodeQuery().getPoint();
        LatLng latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        if (marker != null) {
            marker.hideInfoWindow();
        }
        //添加Marker显示定位位置
        marker = map.addMarker((new MarkerOptions())
                .position(latLng)
                .title(regeocodeResult.getRegeocodeAddress().getFormatAddress()));
        marker.showInfoWindow();

        // Parts are joined with no separators; for example, province A, city B, district C and
        // township D give "ABCD".
        address = regeocodeResult.getRegeocodeAddress().getProvince()
                + regeocodeResult.getRegeocodeAddress().getCity()
                + regeocodeResult.getRegeocodeAddress().getDistrict()
                + regeocodeResult.getRegeocodeAddress().getTownship();

        // area is the province alone, and city is the city field as the geocoder returns it.
        area = regeocodeResult.getRegeocodeAddress().getProvince();
        city = regeocodeResult.getRegeocodeAddress().getCity();
        // place joins township, street number, neighborhood and building, again without
        // separators.
        place = regeocodeResult.getRegeocodeAddress().getTownship() + regeocodeResult.getRegeocodeAddress().getStreetNumber() + regeocodeResult.getRegeocodeAddress().getNeighborhood() + regeocodeResult.getRegeocodeAddress().getBuilding();

        // Appending "" turns the double into its decimal string, such as 121.47 into "121.47".
        longitude = regeocodeResult.getRegeocodeQuery().getPoint().getLongitude() + "";
        latitude = regeocodeResult.getRegeocodeQuery().getPoint().getLatitude() + "";
        // Centers the map on the looked-up point while keeping the current zoom.
        map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        AppLogger.log("onRegeocodeSearched" + "  address:" + address + "  area:" + area + "  city:" + city + "  place:" + place + "  longtitude:" + longitude + "  latitude:" + latitude);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        // A failed search, or an address that matches no place, keeps the place found before.
        if (i != 1000 || geocodeResult.getGeocodeAddressList().isEmpty()) return;

        AppLogger.log("onGeocodeSearched"
                + " city: " + geocodeResult.getGeocodeQuery().getCity()
                + " getLocationName: " + geocodeResult.getGeocodeQuery().getLocationName()
                + " getProvince: " + geocodeResult.getGeocodeAddressList().get(0).getProvince()
                + " getCity: " + geocodeResult.getGeocodeAddressList().get(0).getCity()
                + " getFormatAddress: " + geocodeResult.getGeocodeAddressList().get(0).getFormatAddress()
                + " getAdcode: " + geocodeResult.getGeocodeAddressList().get(0).getAdcode()
                + " getBuilding: " + geocodeResult.getGeocodeAddressList().get(0).getBuilding()
                + " getDistrict: " + geocodeResult.getGeocodeAddressList().get(0).getDistrict()
                + " getTownship: " + geocodeResult.getGeocodeAddressList().get(0).getTownship());

        // Only the first match is used; its point feeds a reverse lookup, so the typed text gives
        // way to the geocoder's address fields.
        LatLonPoint latLonPoint = new LatLonPoint(geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude(), geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude());
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 20000f, "autonavi");
        geocodeSearch.getFromLocationAsyn(query);

    }

    /**
     * Removes every on-screen marker one at a time, then clears the whole map.
     */
    private void clearMarkers() {
        // 获取地图上所有Marker
        List<Marker> mapScreenMarkers = map.getMapScreenMarkers();
        for (int i = 0; i < mapScreenMarkers.size(); i++) {
            mapScreenMarkers.get(i).remove();
        }
        map.clear();
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        AppLogger.log("onInfoWindowClick" + marker.getTitle());
        // Opens the address popup over the map view; confirming it starts the forward lookup.
        addressPicker.show(mapView, Gravity.NO_GRAVITY, -100,  Gravity.CENTER );

    }

}
