/*
 * Shows a trip's numbered stops on a Baidu map and lets the user switch the map between days of a
 * journey. Stops arrive as a MarkerEntity list in the launching intent. initMapView turns each
 * stop into a LatLng kept in points and a numbered marker, and drawLines joins points with a
 * polyline once there are at least two. When the intent also carries a journey list, a floating
 * label is added through the window manager on resume and removed on pause; tapping it opens a
 * popup list whose item clicks rebuild markers, points and line for the chosen day. Marker taps
 * find captions by each marker's z-index, so markers, points and z-indexes must stay in step.
 */
package com.talnolin.Travel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.talnolin.adapter.JourneyOverViewAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.MarkerEntity;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class TripMapActivity extends BaseActivity implements ApplicationContext.LocationReceive,
        BaiduMap.OnMapClickListener {

    /**
     * Centre of the map's first camera position, used until the animation to a stop moves it.
     */
    public static final LatLng INIT_MAP_LATLNG = new LatLng(
            30.578597, 114.305564);

    private MapView mMapView = null;

    private BaiduMap mBaiduMap;
    private InfoWindow.OnInfoWindowClickListener listener;

    /**
     * Stops currently drawn; position i holds the stop whose marker has z-index i + 1, and
     * OnMarkerClick relies on this to find the caption.
     */
    private ArrayList<MarkerEntity> markers;
    private String mTitle;
    private ArrayList<JourneyItemEntity> mJourneyItemList;

    private FrameLayout map_content;

    private PopupWindow mPopupWindow = null;
    private View mPopContentView = null;

    private TextView mJourneyOverViewTv;
    private WindowManager.LayoutParams param;
    private WindowManager mWindowManager;

    /**
     * Coordinates in the same order as markers; drawLines uses them as the polyline path, and they
     * are cleared together with markers when the day changes.
     */
    private List<LatLng> points = new ArrayList<LatLng>();

    /**
     * Holds only the most recently added marker.
     */
    private Marker mMarker;
    private ActionBar actionbar;

    /**
     * Ten marker icons, one for each stop number from 1 to 10; all are recycled in onDestroy.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_1);
    BitmapDescriptor bdB = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_2);
    BitmapDescriptor bdC = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_3);
    BitmapDescriptor bdD = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_4);
    BitmapDescriptor bdE = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_5);
    BitmapDescriptor bdF = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_6);
    BitmapDescriptor bdG = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_7);
    BitmapDescriptor bdH = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_8);
    BitmapDescriptor bdI = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_9);
    BitmapDescriptor bdJ = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_10);
    /**
     * 显示默认标题
     * 
     * @see com.talnolin.android.BaseActivity#initWidget()
     */
    @Override
    public void initWidget() {
        setContentView(R.layout.fragment_list_with_action_tab);
        // The "Markers" extra must be present, because initMapView calls size on it without a null
        // check.
        markers = getIntent().getParcelableArrayListExtra("Markers");
        mTitle = getIntent().getStringExtra("Title");
        mJourneyItemList = getIntent().getParcelableArrayListExtra(
                "journey_list");
        this.actionbar = (ActionBar) findViewById(R.id.actionbar);
        this.actionbar.setDisplayLeftViewEnabled(true);
        this.actionbar.setTitle(mTitle);
        this.actionbar.setDisplayRightViewEnabled(false);
        // Must run before the size check below, because initMapView is what fills points.
        initMapView(INIT_MAP_LATLNG);
        LogUtils.i("initWidget---points = " + points);
        // A polyline needs two points; with one stop or none, only markers are drawn.
        if (points.size() >= 2) {
            drawLines();
        }
    }

    protected void initMapView(LatLng latLngs) {
        this.map_content = (FrameLayout) findViewById(R.id.iss_contentFrame);

        // Zoom level 12 is used here and again whenever the camera moves to a stop.
        MapStatus mMapStatus = new MapStatus.Builder().target(latLngs)
                .zoom(12).build();
        BaiduMapOptions options = new BaiduMapOptions().compassEnabled(true)
                .scaleControlEnabled(true).zoomControlsEnabled(true)
                .mapStatus(mMapStatus);

        mMapView = new MapView(this, options);
        // MATCH_PARENT for both width and height, so the map fills the content frame.
        map_content.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mBaiduMap = mMapView.getMap();
        clearMap();
        mBaiduMap.setOnMapClickListener(this);

        if (markers.size() > 0) {
            // The counter starts at 1 because addMarker uses it both to pick the icon and as the
            // z-index, while markers.get(i - 1) keeps list access zero-based. For three stops the
            // markers get z-indexes 1, 2 and 3, and the camera animates over one second to the
            // third stop.
            for (int i = 1; i <= markers.size(); i++) {
                MarkerEntity marker = markers.get(i - 1);
                // Latitude and longitude are stored as strings and must parse as doubles; a null
                // or non-numeric value throws here.
                LatLng latlng = new LatLng(
                        Double.parseDouble(marker.getLatitude()),
                        Double.parseDouble(marker.getLongitude()));
                points.add(latlng);
                addMarker(i, latlng);
                if (i == markers.size()) {
                    mBaiduMap
                            .animateMapStatus(
                                    MapStatusUpdateFactory.newLatLngZoom(
                                            latlng, 12), 1000);

                }
            }
        }

        // A single handler instance serves every marker on the map.
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClick());
    }

    protected void clearMap() {
        mMapView.getMap().clear();
    }

    protected void drawLines() {
        // The line is 2 pixels wide; 0xAAFF0000 is an ARGB colour, red at alpha 0xAA (170 of 255),
        // so the map stays visible under it.
        OverlayOptions ooPolyline = new PolylineOptions().width(2)
                .color(0xAAFF0000).points(points);
        mBaiduMap.addOverlay(ooPolyline);
    }

    /**
     * Adds one marker whose icon and z-index both equal nums. Only values 1 to 10 match a case, so
     * an eleventh stop or later gets no marker, while its point still goes into the polyline.
     */
    protected void addMarker(int nums, LatLng latlng) {

        // Replaced on every call; the info window built in OnMarkerClick uses whichever instance
        // is current, and each one just closes the window when tapped.
        listener = new InfoWindow.OnInfoWindowClickListener() {
            public void onInfoWindowClick() {
                mBaiduMap.hideInfoWindow();

            }
        };

        switch (nums) {
        case 1:
            // Anchor 0.5, 1.0 puts the bottom centre of the icon on the coordinate, so the pin's
            // tip marks the stop.
            OverlayOptions ooA = new MarkerOptions().position(latlng)
                    .icon(bdA).anchor(0.5f, 1.0f).zIndex(1).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooA);
            break;
        case 2:
            OverlayOptions ooB = new MarkerOptions().position(latlng)
                    .icon(bdB).anchor(0.5f, 1.0f).zIndex(2).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooB);
            break;
        case 3:
            OverlayOptions ooC = new MarkerOptions().position(latlng)
                    .icon(bdC).anchor(0.5f, 1.0f).zIndex(3).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooC);
            break;
        case 4:
            OverlayOptions ooD = new MarkerOptions().position(latlng)
                    .icon(bdD).anchor(0.5f, 1.0f).zIndex(4).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooD);
            break;
        case 5:
            OverlayOptions ooE = new MarkerOptions().position(latlng)
                    .icon(bdE).anchor(0.5f, 1.0f).zIndex(5).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooE);
            break;
        case 6:
            OverlayOptions ooF = new MarkerOptions().position(latlng)
                    .icon(bdF).anchor(0.5f, 1.0f).zIndex(6).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooF);
            break;
        case 7:
            OverlayOptions ooG = new MarkerOptions().position(latlng)
                    .icon(bdG).anchor(0.5f, 1.0f).zIndex(7).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooG);
            break;
        case 8:
            OverlayOptions ooH = new MarkerOptions().position(latlng)
                    .icon(bdH).anchor(0.5f, 1.0f).zIndex(8).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooH);
            break;
        case 9:
            OverlayOptions ooI = new MarkerOptions().position(latlng)
                    .icon(bdI).anchor(0.5f, 1.0f).zIndex(9).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooI);
            break;
        case 10:
            OverlayOptions ooJ = new MarkerOptions().position(latlng)
                    .icon(bdJ).anchor(0.5f, 1.0f).zIndex(10).draggable(false);
            mMarker = (Marker) mBaiduMap.addOverlay(ooJ);
            break;
        }
    }

    /**
     * 点击地图标示出的POI点，显示相应的信息
     */
    protected class OnMarkerClick implements BaiduMap.OnMarkerClickListener {

        private int index;
        private String caption;

        @Override
        public boolean onMarkerClick(Marker marker) {

            // The z-index set in addMarker is the stop number, so subtracting one gives the list
            // position: a marker with z-index 4 shows the caption of markers.get(3).
            index = (marker.getZIndex() - 1);
            // Closes any window left open by an earlier tap, so only one caption shows at a time.
            mBaiduMap.hideInfoWindow();
            TextView text_view = new TextView(getApplicationContext());
            caption = markers.get(index).getCaption();
            text_view.setText(caption);
            text_view.setTextColor(getResources()
                    .getColor(android.R.color.white));
            text_view
                    .setBackgroundResource(R.drawable.bg_map_infowindow_orang);
            // The TextView is rendered into a bitmap; -40 is the vertical offset in pixels from
            // the marker position, which lifts the caption above the icon.
            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory
                    .fromView(text_view), marker.getPosition(), -40, listener);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // Returning true marks the tap as handled.
            return true;
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void asnycThread(Message msg) {

    }

    @Override
    public void onMapClick(LatLng arg0) {
    }

    @Override
    public boolean onMapPoiClick(MapPoi arg0) {
        return false;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
        // Uses the same check as onResume, so each removal matches an earlier addView; a new label
        // is created on every resume and dropped here.
        if (mJourneyItemList != null) {
            hideFloatWindow();
        }
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        if (mJourneyItemList != null) {
            showFloatWindow();
        }
    }

    @Override
    protected void onDestroy() {
        // The icon bitmaps are released here, after the map view is destroyed; the descriptor
        // fields must not be used after this point.
        mMapView.onDestroy();
        super.onDestroy();
        bdA.recycle();
        bdB.recycle();
        bdC.recycle();
        bdD.recycle();
        bdE.recycle();
        bdF.recycle();
        bdG.recycle();
        bdH.recycle();
        bdI.recycle();
        bdJ.recycle();
    }

    /**
     * Builds a new label on each call and adds it as its own window above the activity, at the
     * right edge of the screen and 280 pixels from the top.
     */
    private void showFloatWindow() {
        mJourneyOverViewTv = new TextView(this);
        mJourneyOverViewTv.setText(mTitle);
        mJourneyOverViewTv.setTextColor(Color.WHITE);
        mJourneyOverViewTv.setCompoundDrawablePadding(5);
        mJourneyOverViewTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
                .getDrawable(R.drawable.ico_catalog), null, null, null);
        mJourneyOverViewTv
                .setBackgroundResource(R.drawable.trip_float_view_background);
        // Measuring with UNSPECIFIED specs gives the label's natural size before it is attached,
        // which the x position below needs.
        mJourneyOverViewTv.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        mJourneyOverViewTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showPopDialog();
            }
        });

        mWindowManager = (WindowManager) getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        param = new WindowManager.LayoutParams();
        // On Android, TYPE_SYSTEM_ALERT windows need the SYSTEM_ALERT_WINDOW permission;
        // FLAG_NOT_FOCUSABLE keeps key input going to the activity.
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        param.format = PixelFormat.RGBA_8888;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        param.alpha = 0.6f;
        param.gravity = Gravity.LEFT | Gravity.TOP;
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Screen width minus the label's natural width aligns the label to the right edge: on a
        // display 1080 pixels wide with a label 200 pixels wide, x is 880.
        param.x = mWindowManager.getDefaultDisplay().getWidth()
                - mJourneyOverViewTv.getMeasuredWidth();
        param.y = 280;
        mWindowManager.addView(mJourneyOverViewTv, param);
    }

    private void hideFloatWindow() {
        // Clears the reference after removal; the next resume creates a fresh view.
        mWindowManager.removeView(mJourneyOverViewTv);
        mJourneyOverViewTv = null;
    }

    /**
     * Toggles a popup that lists the journey's items. The popup is built once, on first use; after
     * that each call dismisses it if it is showing and shows it otherwise.
     */
    private void showPopDialog() {
        if (mPopupWindow == null) {
            mPopContentView = LayoutInflater.from(this).inflate(
                    R.layout.journey_list_pop_layout, null);
            // The integer division runs first: a screen 1080 pixels wide gives 1080 / 3 * 2 = 720
            // pixels. The height is the screen height minus 200, and the last argument makes the
            // popup focusable.
            mPopupWindow = new PopupWindow(mPopContentView, mWindowManager
                    .getDefaultDisplay().getWidth() / 3 * 2,
                    mWindowManager.getDefaultDisplay().getHeight() - 200, true);
            mPopupWindow
                    .setAnimationStyle(R.style.journey_overview_dialog_anim);

            ListView journeyList = (ListView) mPopContentView
                    .findViewById(R.id.journey_overview_list);

            final JourneyOverViewAdapter adapter = new JourneyOverViewAdapter(
                    this, mJourneyItemList);
            journeyList.setAdapter(adapter);
            journeyList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // The title is built from the tapped item's day and written to both the action
                    // bar and the floating label, so both show the selected day.
                    String selectedDay = ((JourneyItemEntity) adapter
                            .getItem(position)).getDay();
                    mTitle = "第" + selectedDay + "天行程";
                    actionbar.setTitle(mTitle);
                    mJourneyOverViewTv.setText(mTitle);
                    mPopupWindow.dismiss();

                    // Old overlays, markers and points are all cleared first; otherwise the new
                    // day's polyline would continue from the previous day's stops, and z-indexes
                    // would no longer match list positions.
                    clearMap();
                    markers.clear();
                    points.clear();
                    for (int i = 0; i < mJourneyItemList.size(); i++) {
                        JourneyItemEntity item = mJourneyItemList.get(i);
                        // Keeps only items whose isParentTitle is "0" and whose day matches the
                        // selection, in list order, so stop numbers follow the journey list.
                        if ("0".equals(item.getIsParentTitle())
                                && selectedDay.equals(item.getDay())) {
                            // 用空的Parcel创建一个新的MarkerEntity
                            Parcel parcel = Parcel.obtain();
                            MarkerEntity newMarker = MarkerEntity.CREATOR
                                    .createFromParcel(parcel);
                            newMarker.setCaption(item.getName());
                            newMarker.setLatitude(item.getLatitude());
                            newMarker.setLongitude(item.getLongitude());
                            markers.add(newMarker);
                            parcel.recycle();
                        }
                    }
                    LogUtils.i("onItemClick---markers = " + markers);

                    if (markers.size() > 0) {
                        for (int i = 1; i <= markers.size(); i++) {
                            MarkerEntity marker = markers.get(i - 1);
                            LatLng latlng = new LatLng(
                                    Double.parseDouble(marker.getLatitude()),
                                    Double.parseDouble(marker.getLongitude()));
                            points.add(latlng);
                            addMarker(i, latlng);
                            // Unlike initMapView, which moves to the last stop, this moves the
                            // camera to the first stop of the chosen day.
                            if (i == 1) {
                                mBaiduMap.animateMapStatus(
                                        MapStatusUpdateFactory.newLatLngZoom(
                                                latlng, 12), 1000);
                            }
                        }
                    }
                    if (points.size() >= 2) {
                        drawLines();
                    }
                }
            });

            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }

        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            // The popup is anchored to the decor view with LEFT gravity, shifted right by half the
            // screen width and 100 pixels down.
            mPopupWindow.showAtLocation(getWindow().getDecorView(),
                    Gravity.LEFT, mWindowManager
                            .getDefaultDisplay().getWidth() / 2, 100);
        }
    }
}
