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
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.b_2;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.d;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.c_2;
import com.amap.api.services.geocoder.e;
import com.quareto.sociax.t4.android.QuaretoAbscractActivity;
import com.quareto.sociax.t4.android.popup.InputPopup;
import com.quareto.sociax.t4.log.AppLogger;

import java.util.List;

/**
 * Lets the user pick an event location on the map and returns the address parts and coordinates as
 * strings in the activity result.
 */
public class EventLocationActivity extends QuaretoAbscractActivity
        implements View.OnClickListener, b_2,
        com.amap.api.maps2d.a_2.d,
        com.amap.api.maps2d.a_2.e,
        com.amap.api.maps2d.a_2.f,
        d,
        c_2.a_2 {

    private MapView mapView;
    private ImageView backView;
    private TextView saveView;
    private com.amap.api.maps2d.a_2 map;
    private d.a_2 locationSource;
    private com.amap.api.location.a_2 locationClient;
    private c_2 geocodeSearch;

    private com.amap.api.maps2d.model.b_2 marker;

    private String address;
    private String area;
    private String city;
    private String place;
    private String longitude;
    private String latitude;
    private InputPopup addressPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initView();
        // This needs mapView, so it must come after initView, and it must come before initPicker,
        // which calls mapView.getMap().
        mapView.a(savedInstanceState);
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

        // initMap must run before the popup is built, because the confirm handler uses
        // geocodeSearch, which initMap creates.
        initMap();

        addressPicker = new InputPopup.Builder(this)
                .setTitle("修改活动具体地址（地区、城市默认地图选点区域）")
                .setOnConfirmListener(new InputPopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(String result) {
                        address = result;
                        com.amap.api.services.geocoder.a_2 query = new com.amap.api.services.geocoder.a_2(address, "");
                        geocodeSearch.a(query);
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
        // The null check makes initMap run its setup only once per activity.
        if (map == null) {
            map = mapView.getMap();
            // The cast selects the overload that takes d, the interface whose a(d.a_2) is
            // implemented below.
            map.a((d)this);
            map.a(true);
//            定位图标
            MyLocationStyle locationStyle = new MyLocationStyle();
            map.a(locationStyle);
            map.a().a(true);
            map.a((com.amap.api.maps2d.a_2.e) this);
            map.a((com.amap.api.maps2d.a_2.f) this);
            map.a((com.amap.api.maps2d.a_2.d) this);

            //逆地理编码
            geocodeSearch = new c_2(this);
            geocodeSearch.a(this);
        }
    }

    @Override
    public void a(d.a_2 onLocationChangedListener) {
        locationSource = onLocationChangedListener;
        // The client is created only once; a repeated call just replaces the stored listener.
        if (locationClient == null) {
            locationClient = new com.amap.api.location.a_2(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.a(this);
            //设置为高精度定位模式
            locationOption.a(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.a(locationOption);
            //开始定位
            locationClient.a();

        }
    }


    @Override
    public void a(LatLng latLng) {
        // A tapped point goes through the same reverse lookup, so a(e, int) fills in the fields.
        LatLonPoint latLonPoint = new LatLonPoint(latLng.a, latLng.b);
        com.amap.api.services.geocoder.d latLonPoint1 = new com.amap.api.services.geocoder.d(latLonPoint, 20000f, "autonavi");
        geocodeSearch.a(latLonPoint1);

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
                // Saving is refused until a reverse lookup has filled in place.
                if (TextUtils.isEmpty(place)) {
                    Toast.makeText(this, "定位不够精确", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("area", area);
                intent.putExtra("city", city);
                intent.putExtra("place", place);
                // The extra key is "longtitude", so the receiver must read that exact key.
                intent.putExtra("longtitude", longitude);
                intent.putExtra("latitude", latitude);
                // The caller must check for result code 1201.
                setResult(1201, intent);
                finish();
            }
            break;
        }
    }

    @Override
    public void b() {

    }

    @Override
    public void a(AMapLocation aMapLocation) {

        // Fixes that arrive before a listener has been stored are ignored.
        if (locationSource != null && aMapLocation != null) {
            // A code of 0 from b() counts as a fix; any other code is logged together with c().
            if (aMapLocation != null
                    && aMapLocation.b() == 0) {

                clearMarkers();
                locationSource.a(aMapLocation);// 显示系统小蓝点

                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                marker = map.a((new MarkerOptions())
                        .a(latLng)
                        .a(aMapLocation.e()));
                marker.d();
                // 停止定位
                locationClient.b();
                // The client is stopped above, so only the first good fix sets a marker and starts
                // a reverse lookup.
                LatLonPoint latLonPoint = new LatLonPoint(latLng.a, latLng.b);
                com.amap.api.services.geocoder.d latLonPoint1 = new com.amap.api.services.geocoder.d(latLonPoint, 20000f, "autonavi");
                geocodeSearch.a(latLonPoint1);
            } else {
                String errText = "定位失败," + aMapLocation.b() + ": " + aMapLocation.c();
                AppLogger.log("AmapErr " + errText);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁地图
        mapView.c();
        // The client exists only if the map asked for location updates.
        if (locationClient != null) {
            locationClient.e();
        }
    }

    @Override
    public void j_() {

    }

    @Override
    public void a(e regeocodeResult, int i) {
        // Only code 1000 carries a result; a failed lookup keeps the place found before.
        if (i != 1000) return;
        clearMarkers();

        AppLogger.log("latLonPoint" + regeocodeResult.b().c() + regeocodeResult.b().b() + (regeocodeResult.b().h().isEmpty() ? "" : regeocodeResult.b().h().get(0).a())+ regeocodeResult.b().a());

        //获取经纬度
        LatLonPoint latLonPoint = regeocodeResult.a().a();
        LatLng latLng = new LatLng(latLonPoint.b(), latLonPoint.a());
        if (marker != null) {
            marker.b();
        }
        //添加Marker显示定位位置
        marker = map.a((new MarkerOptions())
                .a(latLng)
                .a(regeocodeResult.b().a()));
        marker.d();

        // The four parts are joined with no separator, for example "A"+"B"+"C"+"D" gives "ABCD".
        // This overwrites any text the popup set.
        address = regeocodeResult.b().b()
                + regeocodeResult.b().c()
                + regeocodeResult.b().d()
                + regeocodeResult.b().e();

        area = regeocodeResult.b().b();
        city = regeocodeResult.b().c();
        // Save stays blocked while place is empty, and only this callback sets it.
        place = regeocodeResult.b().e() + regeocodeResult.b().i() + regeocodeResult.b().f() + regeocodeResult.b().g();

        // The coordinates are kept as strings because they are passed back as string extras.
        longitude = regeocodeResult.a().a().a() + "";
        latitude = regeocodeResult.a().a().b() + "";
        map.b(com.amap.api.maps2d.c_2.a(latLng));
        AppLogger.log("onRegeocodeSearched" + "  address:" + address + "  area:" + area + "  city:" + city + "  place:" + place + "  longtitude:" + longitude + "  latitude:" + latitude);
    }

    @Override
    public void a(com.amap.api.services.geocoder.b_2 geocodeResult, int i) {
        // A failed search, or an address that matches no place, keeps the place found before.
        if (i != 1000 || geocodeResult.b().isEmpty()) return;

        AppLogger.log("onGeocodeSearched"
                + " city: " + geocodeResult.a().b()
                + " getLocationName: " + geocodeResult.a().a()
                + " getProvince: " + geocodeResult.b().get(0).b()
                + " getCity: " + geocodeResult.b().get(0).c()
                + " getFormatAddress: " + geocodeResult.b().get(0).a()
                + " getAdcode: " + geocodeResult.b().get(0).g()
                + " getBuilding: " + geocodeResult.b().get(0).f()
                + " getDistrict: " + geocodeResult.b().get(0).d()
                + " getTownship: " + geocodeResult.b().get(0).e());

        // Only the first match is used. It is reverse-looked-up so that a typed address sets every
        // field by the same path as a map pick.
        LatLonPoint latLonPoint = new LatLonPoint(geocodeResult.b().get(0).h().b(), geocodeResult.b().get(0).h().a());
        com.amap.api.services.geocoder.d latLonPoint1 = new com.amap.api.services.geocoder.d(latLonPoint, 20000f, "autonavi");
        geocodeSearch.a(latLonPoint1);

    }

    private void clearMarkers() {
        // 获取地图上所有Marker
        List<com.amap.api.maps2d.model.b_2> mapScreenMarkers = map.b();
        for (int i = 0; i < mapScreenMarkers.size(); i++) {
            mapScreenMarkers.get(i).a();
        }
        map.d();
    }

    @Override
    public void a(com.amap.api.maps2d.model.b_2 marker) {
        AppLogger.log("onInfoWindowClick" + marker.c());
        // Opens the address input popup over the map; confirming it geocodes the typed text.
        addressPicker.show(mapView, Gravity.NO_GRAVITY, -100,  Gravity.CENTER );

    }

}
