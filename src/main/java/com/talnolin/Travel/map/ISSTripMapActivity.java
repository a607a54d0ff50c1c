/*
 * Shows a trip's stops on a map as numbered markers joined by a red polyline and, when a journey
 * list is passed in, lets the user switch the map to one day's stops. onCreate reads the markers,
 * title and optional journey list from the intent, then initMapView centres the map, adds one
 * numbered marker per stop and fills points, which DrawLines turns into the line. markers and
 * points are shared state: the day picker in showPopDialog clears both and the map, rebuilds them
 * from the journey items and redraws. A floating title view opens the day picker; it is added in
 * onResume and removed in onPause while a journey list exists. Tapping a marker looks up its
 * caption in markers by the marker's zIndex.
 */
package com.talnolin.Travel.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnolin.Travel.R;
import com.talnolin.adapter.JourneyOverViewAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.entity.MarkerEntity;
import com.talnolin.utils.ISSLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ISSTripMapActivity extends BaseActivity implements
		ApplicationContext.LocationReceive, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {

	/**
	 * Initial centre of the map before it animates to the last stop.
	 */
	public static final LatLng INIT_MAP_LATLNG = new LatLng(30.578597,
			114.305564);
	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	private FrameLayout map_content;
	private ArrayList<MarkerEntity> markers;
	private TextView mJourneyOverViewTv;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams param;
	private ArrayList<JourneyItemEntity> mJourneyItemList;
	private String mTitle;
	private PopupWindow mPopupWindow = null;
	private View mPopContentView = null;
	private ISSLocation location;
	private Map<String, Object> user_location;
	/**
	 * Stop coordinates in display order, shared by initMapView, the day picker and DrawLines; it
	 * must be filled before DrawLines runs.
	 */
	private List<LatLng> points = new ArrayList<LatLng>();
	private Marker mMarker;
	/**
	 * Replaced on every AddMarker call; the info window shown on a marker tap uses whichever
	 * instance was set last, and it only hides the window.
	 */
	private InfoWindow.OnInfoWindowClickListener listener;
	private GeoCoder mGeoCoder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list_with_action_tab);
		// The "Markers" extra is expected here, because initMapView reads its size without a null
		// check.
		markers = getIntent().getParcelableArrayListExtra("Markers");
		mTitle = getIntent().getStringExtra("Title");

		if (getIntent().hasExtra("journey_list")) {
			mJourneyItemList = getIntent().getParcelableArrayListExtra(
					"journey_list");
		}
		initActionbar(R.id.actionbar, mTitle);
		initMapView(INIT_MAP_LATLNG);
		// initMapView has just filled points, so the line is drawn after it; a polyline needs at
		// least two points, so one or zero stops draw no line.
		if(points.size()>=2)
		DrawLines();
	}

	/**
	 * 显示悬浮窗
	 */
	private void showFloatWindow() {
		// 初始化Layout
		mJourneyOverViewTv = new TextView(this);
		mJourneyOverViewTv.setText(mTitle);
		mJourneyOverViewTv.setTextColor(Color.WHITE);
		mJourneyOverViewTv.setCompoundDrawablePadding(5);
		mJourneyOverViewTv.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.ico_catalog), null, null,
				null);
		mJourneyOverViewTv
				.setBackgroundResource(R.drawable.trip_float_view_background);

		// Measures with UNSPECIFIED specs so getMeasuredWidth is known before the view is
		// attached, which the x position below needs.
		mJourneyOverViewTv.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		mJourneyOverViewTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopDialog();
			}
		});

		// 获取窗口管理器
		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 设置LayoutParams(全局变量）相关参数
		param = new WindowManager.LayoutParams();

		param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		param.format = PixelFormat.RGBA_8888;
		param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		param.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		param.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

		param.alpha = 0.6f; // 悬浮窗口透明度
		param.gravity = Gravity.TOP | Gravity.LEFT;// 悬浮窗口的停靠位置
		param.width = WindowManager.LayoutParams.WRAP_CONTENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;

		// Puts the view flush against the right edge; for a 1080 px display and a 300 px wide
		// view, x is 780.
		param.x = mWindowManager.getDefaultDisplay().getWidth()
				- mJourneyOverViewTv.getMeasuredWidth();// 悬浮窗口的停靠位置
		param.y = 280; // 悬浮窗口的停靠位置

		// 显示悬浮窗口
		mWindowManager.addView(mJourneyOverViewTv, param);
	}

	/**
	 * 隐藏悬浮窗
	 */
	private void hideFloatWindow() {
		// Must be paired with a prior showFloatWindow, since removeView needs the view that
		// addView attached.
		mWindowManager.removeView(mJourneyOverViewTv);
		mJourneyOverViewTv = null;
	}

	private void showPopDialog() {
		// The popup, its list and its adapter are built once and reused, so the adapter keeps the
		// journey list it was given on first open.
		if (mPopupWindow == null) {
			mPopContentView = LayoutInflater.from(this).inflate(
					R.layout.journey_list_pop_layout, null);
			// Integer division runs first: on a 1080 x 1920 display the popup is 1080 / 3 * 2 =
			// 720 wide and 1920 - 200 = 1720 high.
			mPopupWindow = new PopupWindow(mPopContentView,
					mWindowManager.getDefaultDisplay().getWidth() / 3 * 2,
					mWindowManager.getDefaultDisplay().getHeight() - 200, true);
			mPopupWindow
					.setAnimationStyle(R.style.journey_overview_dialog_anim);

			ListView journeyList = (ListView) mPopContentView
					.findViewById(R.id.journey_overview_list);
			final JourneyOverViewAdapter adapter = new JourneyOverViewAdapter(
					this, mJourneyItemList);
			journeyList.setAdapter(adapter);
			journeyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped row's day is used both for the new title and to filter which
					// items become markers.
					String selectedDay = ((JourneyItemEntity) adapter
							.getItem(position)).getDay();
					mTitle = selectedDay + "行程";
					initActionbar(R.id.actionbar, mTitle);
					// The popup is only opened from the floating view, so that view exists when a
					// row is tapped.
					mJourneyOverViewTv.setText(mTitle);
					mPopupWindow.dismiss();
					// Clearing removes the previous day's markers and polyline; markers and points
					// are then emptied so indices restart at 1.
					clearMap();
					markers.clear();
					points.clear();
					for (int i = 0; i < mJourneyItemList.size(); i++) {
						JourneyItemEntity item = mJourneyItemList.get(i);

						// Only items whose isParentTitle is "0" and whose day matches the
						// selection become stops.
						if ("0".equals(item.getIsParentTitle())
								&& selectedDay.equals(item.getDay())) {
							// A MarkerEntity is created from a newly obtained Parcel, then caption
							// and coordinates are set from the item; the parcel is recycled once
							// the entity holds its values.
							Parcel parcel = Parcel.obtain();
							MarkerEntity marker = MarkerEntity.CREATOR
									.createFromParcel(parcel);
							marker.setCaption(item.getName());
							marker.setLatitude(item.getLatitude());
							marker.setLongitude(item.getLongitude());
							markers.add(marker);
							parcel.recycle();
						}

					}
					if (markers.size() > 0) {
						// Loops from 1 so that i is both the marker's icon number and its zIndex,
						// which OnMarkerClick turns back into an index into markers.
						for (int i = 1; i <= markers.size(); i++) {
							MarkerEntity marker = markers.get(i - 1);
							LatLng latlng = new LatLng(Double.parseDouble(marker
									.getLatitude()), Double.parseDouble(marker
									.getLongitude()));

							points.add(latlng);
							AddMarker(i,latlng);
						}
					}
					if(points.size()>=2)
					DrawLines();
				}
			});
			mPopupWindow.setTouchable(true);

			// 设置点击窗口外边窗口消失
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);

			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Each tap on the floating view toggles the popup: a second tap dismisses it.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			// Shown with Gravity.LEFT at x equal to half the display width, so on a 1080 px
			// display it starts 540 px from the left, 100 px down.
			mPopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.LEFT,
					mWindowManager.getDefaultDisplay().getWidth() / 2, 100);

		}
	}

	protected void initMapView(LatLng latLngs) {
		map_content = (FrameLayout) findViewById(R.id.iss_contentFrame);

		MapStatus mMapStatus = new MapStatus.Builder().target(latLngs)
				.zoom(12f).build();

		BaiduMapOptions mMapOptions = new BaiduMapOptions().compassEnabled(true)
				.scaleControlEnabled(true).zoomControlsEnabled(true)
				.mapStatus(mMapStatus);

		mMapView = new MapView(this, mMapOptions);

		map_content.addView(mMapView, FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		mBaiduMap = mMapView.getMap();
		// Removes any overlays before this activity's markers are added.
		clearMap();
		mBaiduMap.setOnMapClickListener(this);
		if (markers.size() > 0) {
			for (int i = 1; i <= markers.size(); i++) {
				MarkerEntity marker = markers.get(i - 1);
				// Latitude and longitude are stored as strings; a value that is not a number
				// throws NumberFormatException here.
				LatLng latlng = new LatLng(Double.parseDouble(marker
						.getLatitude()), Double.parseDouble(marker
						.getLongitude()));
				points.add(latlng);
				AddMarker(i,latlng);
				// After the last marker, the map animates over 1000 ms to that stop at zoom 12.
				if (i == markers.size()) {
				    mBaiduMap.animateMapStatus(MapStatusUpdateFactory
					        .newLatLngZoom(latlng, 12.0f), 1000);
				}
			}
			// The marker tap listener is set only here, and only when the initial marker list is
			// non-empty.
			mBaiduMap.setOnMarkerClickListener(new OnMarkerClick());
		}

	}

	protected void clearMap() {
		mMapView.getMap().clear();
	}

	/**
	 *画线
	 */
	protected void DrawLines(){
		// 构造对象选项
		OverlayOptions ooPolyline = new PolylineOptions().width(2)
				.color(0xAAFF0000).points(points);

		//显示在地图上
		mBaiduMap.addOverlay(ooPolyline);
	}
	/**
	 * Ten icons, one per marker number, created with each activity instance and recycled in
	 * onDestroy.
	 */
	BitmapDescriptor markerIcon1 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_1);
	BitmapDescriptor markerIcon2 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_2);
	BitmapDescriptor markerIcon3 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_3);
	BitmapDescriptor markerIcon4 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_4);
	BitmapDescriptor markerIcon5 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_5);
	BitmapDescriptor markerIcon6 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_6);
	BitmapDescriptor markerIcon7 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_7);
	BitmapDescriptor markerIcon8 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_8);
	BitmapDescriptor markerIcon9 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_9);
	BitmapDescriptor markerIcon10 = BitmapDescriptorFactory
			.fromResource(R.drawable.ico_map_10);
	@SuppressLint("ResourceAsColor")
	protected void AddMarker(int nums,LatLng  latlng) {
		listener = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {
				mBaiduMap.hideInfoWindow();

			}
		};
		// nums selects both the icon and the zIndex; a stop numbered above 10 gets no marker,
		// though its point is still in points and on the line.
		switch (nums) {
		case 1:
			// Anchor (0.5, 1) puts the bottom centre of the icon on the coordinate.
			OverlayOptions ooA = new MarkerOptions().position(latlng)
					.icon(markerIcon1).anchor(0.5f, 1).zIndex(1)
					.draggable(false);
			// mMarker ends up holding the most recently added marker.
			mMarker = (Marker) (mBaiduMap.addOverlay(ooA));

			break;
		case 2:
			OverlayOptions ooB = new MarkerOptions().position(latlng)
					.icon(markerIcon2).anchor(0.5f, 1).zIndex(2)
					.draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooB));

			break;
		case 3:
			OverlayOptions ooC = new MarkerOptions().position(latlng)
					.icon(markerIcon3).anchor(0.5f, 1).zIndex(3)
					.draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooC));
			break;
		case 4:
			OverlayOptions ooD = new MarkerOptions().position(latlng)
					.icon(markerIcon4).anchor(0.5f, 1).zIndex(4).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooD));
			break;
		case 5:
			OverlayOptions ooE = new MarkerOptions().position(latlng)
					.icon(markerIcon5).anchor(0.5f, 1).zIndex(5).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooE));
			break;
		case 6:
			OverlayOptions ooF = new MarkerOptions().position(latlng)
					.icon(markerIcon6).anchor(0.5f, 1).zIndex(6).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooF));
			break;
		case 7:
			OverlayOptions ooG = new MarkerOptions().position(latlng)
					.icon(markerIcon7).anchor(0.5f,  1).zIndex(7).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooG));
			break;
		case 8:
			OverlayOptions ooH = new MarkerOptions().position(latlng)
					.icon(markerIcon8).anchor(0.5f, 1).zIndex(8).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooH));
			break;
		case 9:
			OverlayOptions ooI = new MarkerOptions().position(latlng)
					.icon(markerIcon9).anchor(0.5f, 1).zIndex(9).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooI));
			break;
		case 10:
			OverlayOptions ooJ = new MarkerOptions().position(latlng)
					.icon(markerIcon10).anchor(0.5f, 1).zIndex(10).draggable(false);
			mMarker = (Marker) (mBaiduMap.addOverlay(ooJ));
			break;

		default:
			break;
		}

		
	}

	
	/**
	 * Handles marker taps by showing one info window with the tapped stop's caption.
	 */
	protected class OnMarkerClick implements BaiduMap.OnMarkerClickListener {

		private String caption;
		private int index;

		@Override
		public boolean onMarkerClick(Marker marker) {
			// 标记的zIndex即其从1开始的序号
			index = marker.getZIndex() - 1;
			// Only one info window is open at a time; any earlier one is hidden first.
			mBaiduMap.hideInfoWindow();
			TextView text_view = new TextView(getApplicationContext());
			// Works because markers still holds the list that the markers on the map were built
			// from, in the same order.
			caption = markers.get(index).getCaption();
			text_view.setText(caption);
			text_view.setTextColor(Color.WHITE);

			text_view.setBackgroundResource(R.drawable.bg_map_infowindow_orang);

			// The caption view is rendered to a bitmap and shown 40 px along y from the marker
			// position; tapping it calls listener, which hides it.
			InfoWindow mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(text_view),
					marker.getPosition(), -40, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			// Returning true marks the tap as handled.
			return true;
		}

	}

	@Override
	protected void onPause() {
		// The map view follows the activity's lifecycle through these forwarded calls.
		mMapView.onPause();
		super.onPause();
		// The floating view exists only when a journey list was passed in, so removal uses the
		// same test as onResume.
		if (mJourneyItemList != null) {
			hideFloatWindow();
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
		// Added on every resume and removed on every pause, so the view is rebuilt each time with
		// the current title.
		if (mJourneyItemList != null) {
			showFloatWindow();
		}
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
		// The icons are recycled after the map view is destroyed, once no marker on it is drawn
		// with them.
		markerIcon1.recycle();
		markerIcon2.recycle();
		markerIcon3.recycle();
		markerIcon4.recycle();
		markerIcon5.recycle();
		markerIcon6.recycle();
		markerIcon7.recycle();
		markerIcon8.recycle();
		markerIcon9.recycle();
		markerIcon10.recycle();
	}

	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * Location updates are received but ignored.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {

	}

	/**
	 * Map taps, including taps on points of interest below, take no action.
	 */
	@Override
	public void onMapClick(LatLng arg0) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		// Returning false leaves the point-of-interest tap unhandled.
		return false;
	}
}
