/*
 * Shows a map in one of two modes, chosen by the "Scheme" extra. In free mode the user picks a
 * point by tapping the map or the my-location button, and the confirm button hands that point back
 * to the caller with setResult. In merchant mode the map shows a fixed point with a name bubble,
 * and the right button starts navigation from the current location. onCreate reads the extras and
 * builds the action bar for the mode, then initMapView centres the map and places the first
 * marker. Every way of choosing a point ends in addMarker, which keeps result_map in step with the
 * marker on screen.
 */
package com.talnolin.Travel.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnolin.Travel.NavigationActivity;
import com.talnolin.Travel.R;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ISSMapMarkerActivity extends BaseActivity implements ApplicationContext.LocationReceive,
        BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    /**
     * Default centre of the map. It is replaced when the Latitude and Longitude extras parse.
     * Because the field is static, a parsed value stays as the default for later launches whose
     * extras fail to parse.
     */
    public static LatLng INIT_MAP_LATLNG = new LatLng(30.578597, 114.305564);
    /**
     * A missing "Scheme" extra reads as 0 from Bundle.getInt, so the screen opens in free mode.
     */
    public static final int MAP_FREE_MODE = 0;
    public static final int MAP_MERCHANT_MODEL = 1;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private Marker mMarker;
    private InfoWindow mInfoWindow;
    private GeoCoder mGeoCoder;
    /**
     * Holds the Latitude, Longitude and Address strings of the point now marked. The confirm
     * button copies them under the same keys into the result extras.
     */
    private Map<String, String> result_map = new HashMap<String, String>();

    // 当前模式
    private int m_mode;
    private String str_Lat;
    private String str_Lng;
    /**
     * The launch extras are kept because addMarker later reads "Name" from them in merchant mode.
     */
    private Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iss_map_marker);
        bundle = this.getIntent().getExtras();
        m_mode = bundle.getInt("Scheme");
        str_Lat = bundle.getString("Latitude");
        str_Lng = bundle.getString("Longitude");
        String address = bundle.getString("Address");
        LogUtils.i("str_Lat = " + str_Lat);
        LogUtils.i("str_Lng = " + str_Lng);
        LogUtils.i("address = " + address);
        // If either coordinate is missing or not a number, the exception is only logged. The map
        // then opens on the previous INIT_MAP_LATLNG.
        try {
            INIT_MAP_LATLNG = new LatLng(Double.parseDouble(str_Lat),Double.parseDouble(str_Lng));
        } catch (Exception e) {
            e.printStackTrace();
        }
        initActionBar();
        // Only free mode shows the my-location button. widgetClick handles its id.
        if(m_mode == MAP_FREE_MODE) {
            ImageView icon = (ImageView) findViewById(R.id.my_location_btn);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(this);
        }
        initMapView(INIT_MAP_LATLNG,address,m_mode);
    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setDisplayLeftViewEnabled(true);
        actionBar.setDisplayTabViewEnabled(false);
        actionBar.setDisplayTitleEnabled(true);
        actionBar.setTitle(R.string.string_map);
        // In merchant mode the right button opens NavigationActivity. The X extras carry
        // longitudes and the Y extras carry latitudes, going from the current location to the
        // merchant point.
        if(m_mode == MAP_MERCHANT_MODEL){
            actionBar.setDisplayRightViewEnabled(true);
            actionBar.setRightText("导航");
            actionBar.setRightImage(R.drawable.icon_map);
            actionBar.setRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ISSMapMarkerActivity.this,NavigationActivity.class);
                    intent.putExtra("fromPointX", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
                    intent.putExtra("fromPointY", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
                    intent.putExtra("toPointX", str_Lng);
                    intent.putExtra("toPointY", str_Lat);
                    startActivity(intent);
                }
            });
        }else {
            // In free mode the right button returns whatever result_map holds at that moment.
            // Since initMapView always calls addMarker, this is at least the initial point and its
            // address extra.
            actionBar.setDisplayRightViewEnabled(true);
            actionBar.setRightText("确定");
            actionBar.setRightViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("Latitude",result_map.get("Latitude"));
                    bundle.putString("Longitude", result_map.get("Longitude"));
                    bundle.putString("Address", result_map.get("Address"));
                    i.putExtras(bundle);
                    setResult(RESULT_OK, i);
                    finish();
                }
            });
        }

    }

    /**
     * 初始化百度地图
     *
     * @param latLngs
     */
    protected void initMapView(LatLng latLngs, String address, int mode) {
        mMapView = (MapView) findViewById(R.id.mapview);
        mBaiduMap = mMapView.getMap();
        // The map first opens at zoom 15 on the given point. In merchant mode addMarker then
        // animates it to zoom 17.
        MapStatus mapStatus = new MapStatus.Builder().target(latLngs).zoom(15).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 设置显示当前位置
        mBaiduMap.setMyLocationEnabled(true);
        // The blue location dot is built from GlobalParameter.mCurrentLocation, with that fix's
        // radius used as the accuracy circle.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(GlobalParameter.mCurrentLocation.getRadius())
                .direction(100)
                .latitude(GlobalParameter.mCurrentLocation.getLatitude())
                .longitude(GlobalParameter.mCurrentLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        mBaiduMap.setOnMapClickListener(this);
        addMarker(latLngs,address);
    }

    @Override
    public void onMapClick(LatLng point) {
        // In free mode the map is cleared at once and the new marker only appears when the
        // reverse-geocode callback arrives. A new GeoCoder is made on every tap, and the field
        // keeps only the latest one.
        if (m_mode == MAP_FREE_MODE) {
            mBaiduMap.clear();
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(this);
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
        }
    }

    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // When no address is found, a toast asks the user to pick again. The map stays cleared,
        // but result_map keeps the previous point, so confirming returns that point.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "找不到该点的地址，请重新选取", Toast.LENGTH_SHORT).show();
            return;
        }
        // The marker is placed at the location reported in the geocode result, together with its
        // address.
        addMarker(result.getLocation(), result.getAddress());
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        // Returning false leaves POI taps unhandled by this screen.
        return false;
    }

    /**
     * Draws the pin and records the point. Anchor (0.5, 1.0) puts the bottom centre of the icon on
     * the point. In merchant mode it also builds the name bubble and animates to the point over
     * 1000 ms. Callers in free mode clear the map first, so only one pin shows.
     */
    protected void addMarker(LatLng latlng, String address) {
        // 构建Marker图标
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions ooA = new MarkerOptions().position(latlng).icon(bd)
                .anchor(0.5f, 1.0f).zIndex(9).draggable(false);
        // 在地图上添加Marker，并显示
        mMarker = (Marker) mBaiduMap.addOverlay(ooA);
        if (m_mode == MAP_MERCHANT_MODEL) {

            // info window
            InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                // Tapping the bubble hides it. Tapping the marker shows it again.
                public void onInfoWindowClick() {
                    mBaiduMap.hideInfoWindow();
                }
            };

            TextView text_view = new TextView(getApplicationContext());
            text_view.setText(bundle.getString("Name"));
            text_view.setGravity(Gravity.CENTER);
            text_view.setBackgroundResource(R.drawable.bg_map_infowindow_orang);
            // The text is measured first, as its lines exist only once it is laid out.
            text_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // The height is built from the text's own lines. For example, 2 lines of 40 px with 10
            // px top and bottom padding gives 2*40+10+10 = 100 px.
            int height_in_pixels = text_view.getLineCount() * text_view.getLineHeight()
                    + text_view.getPaddingTop() + text_view.getPaddingBottom();
            text_view.setHeight(height_in_pixels);
            text_view.setTextColor(getResources().getColor(R.color.DarkGray));

            mInfoWindow = new InfoWindow(
                    BitmapDescriptorFactory.fromView(text_view), latlng, -47,listener);
            mBaiduMap.showInfoWindow(mInfoWindow);
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                public boolean onMarkerClick(Marker marker) {
                    mBaiduMap.hideInfoWindow();
                    mBaiduMap.showInfoWindow(mInfoWindow);
                    // Returning true marks the tap as handled by this listener.
                    return true;
                }
            });

            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latlng, 17);
            mBaiduMap.animateMapStatus(u, 1000);
        }

        // All three keys are rewritten here, so the result always describes this marker. The
        // address may be null, which HashMap accepts.
        result_map.clear();
        result_map.put("Latitude", String.valueOf(latlng.latitude));
        result_map.put("Longitude", String.valueOf(latlng.longitude));
        result_map.put("Address", address);
    }

    @Override
    protected void onPause() {
        // The MapView has to receive the activity's lifecycle calls. Here it is paused on both
        // onPause and onStop, and resumed in onResume.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onPause();
        super.onStop();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // mGeoCoder exists only after a map tap in free mode, hence the null check.
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * No widget setup here; onCreate wires the views.
     */
    @Override
    public void initWidget() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.my_location_btn:
                // The camera is set to follow the user's location. The map is then cleared and the
                // current fix marked with its address string, which also makes that fix the result
                // the confirm button returns.
                mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,true,null));
                mBaiduMap.clear();
                addMarker(new LatLng(GlobalParameter.mCurrentLocation.getLatitude(), GlobalParameter.mCurrentLocation.getLongitude()),
                        GlobalParameter.mCurrentLocation.getAddrStr());
                break;
        }
    }

    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void onReceiveLocation(BDLocation location) {

    }
}
