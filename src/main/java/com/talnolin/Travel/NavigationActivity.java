/*
 * Shows a route between two points on an embedded Baidu map and lets the user switch between
 * transit, driving and walking. initWidget copies start and end coordinates from intent extras
 * into the two location maps, and SearchButtonProcess parses them again on every search. The first
 * search is driving, and each later one comes from a radio tab change. The RoutePlanSearch
 * callbacks draw the first returned route as an overlay, append its step instructions to
 * mRouteData for the details popup, and post distance and duration as a Message that asnycThread
 * writes into the two text views. Ambiguous-address results trigger retries, counted by timer up
 * to three.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.SuggestAddrInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.talnolin.android.BaseActivity;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.RoutePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NavigationActivity extends BaseActivity implements View.OnClickListener, BaiduMap.OnMapClickListener,
		OnGetRoutePlanResultListener {
	private MapView mMapView = null;

	private RadioGroup iss_actionbar_tab;

	private FrameLayout map_content;

	private BaiduMap mBaiduMap;

	private TextView iss_route_distance;

	private TextView iss_route_duration;

	/**
	 * Mode codes passed to SearchButtonProcess; any other value clears the map and starts no
	 * search.
	 */
	public static final int BUS_MODEL = 1;

	public static final int CAR_MODEL = 2;

	public static final int WALK_MODEL = 3;

	/**
	 * Fixed initial camera target; a drawn route overlay later moves the view with zoomToSpan.
	 */
	public static final LatLng INIT_MAP_LATLNG = new LatLng(30.578597, 114.305564);

	/**
	 * Start point as strings under the keys Latitude and Longitude; the ambiguous-address handlers
	 * check these for null to choose between suggested and given start points.
	 */
	private Map<String, Object> user_location = new HashMap<String, Object>();

	private Map<String, Object> site_location = new HashMap<String, Object>();

	/**
	 * Counts the follow-up searches issued after ambiguous-address results and serves as the index
	 * into the suggestion lists; all three result callbacks share it and ignore every result once
	 * it reaches 3.
	 */
	private int timer;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_navigation);
		iss_actionbar_tab = (RadioGroup) findViewById(R.id.iss_actionbar_tab);
		iss_actionbar_tab.setOnCheckedChangeListener(new UserOnCheckLisener());
		iss_route_distance = (TextView) findViewById(R.id.iss_route_distance);
		iss_route_duration = (TextView) findViewById(R.id.iss_route_duration);
		findViewById(R.id.iss_route_details).setOnClickListener(this);
		findViewById(R.id.actionbar_home_is_back).setOnClickListener(this);
		// The Y extras become latitude and the X extras longitude; they must be numeric strings,
		// because each search parses them with Double.parseDouble.
		user_location.put("Latitude", getIntent().getStringExtra("fromPointY"));
		user_location.put("Longitude", getIntent().getStringExtra("fromPointX"));

		site_location.put("Latitude", getIntent().getStringExtra("toPointY"));
		site_location.put("Longitude", getIntent().getStringExtra("toPointX"));
		// Map setup also issues the first (driving) search, so both location maps must be filled
		// before this call.
		initMapView(INIT_MAP_LATLNG);
	}

	/**
	 * 初始化地图
	 */
	protected void initMapView(LatLng mlatLngs) {
		map_content = (FrameLayout) findViewById(R.id.iss_map_view);
		MapStatus mMapStatus = new MapStatus.Builder().target(mlatLngs).zoom(12).build();
		BaiduMapOptions mapoptions = new BaiduMapOptions().compassEnabled(false).scaleControlEnabled(false)
				.zoomControlsEnabled(false).mapStatus(mMapStatus);
		// The MapView is built in code from the options rather than inflated, then added to fill
		// the FrameLayout.
		mMapView = new MapView(this, mapoptions);
		map_content.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mBaiduMap = mMapView.getMap();
		// The search client and its listener are set up before SearchButtonProcess below, so the
		// first driving result reaches this activity's callbacks.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		mBaiduMap.setOnMapClickListener(this);
		SearchButtonProcess(CAR_MODEL);
	}

	private RoutePlanSearch mSearch = null; // 搜索模块

	private RouteLine route = null;

	private OverlayManager routeOverlay = null;

	/**
	 * Reset to -1 whenever a new route is drawn.
	 */
	private int nodeIndex = -1; // 节点索引

	/**
	 * Step instructions of the current route, in order, handed to the details popup; the tab
	 * listener clears it before a search and the result callbacks append to it.
	 */
	private List<String> mRouteData = new ArrayList<String>();

	/**
	 * 发起搜索
	 */
	private void SearchButtonProcess(int type) {
		// 设置起终点信息
		route = null;
		// Removes the previous route overlay so that only the newly searched route is drawn.
		mBaiduMap.clear();
		PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(user_location.get("Latitude").toString()),
				Double.parseDouble(user_location.get("Longitude").toString())));
		PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(site_location.get("Latitude").toString()),
				Double.parseDouble(site_location.get("Longitude").toString())));

		// Transit search also needs a city, given here as a fixed string; driving and walking use
		// only the two nodes.
		switch (type) {
		case BUS_MODEL:
			mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city("武汉市").to(enNode));
			break;
		case CAR_MODEL:
			mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
			break;
		case WALK_MODEL:
			mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.baidu.mapapi.search.route.OnGetRoutePlanResultListener#onGetTransitRouteResult(com.baidu.mapapi.search.
	 * route.TransitRouteResult)
	 */
	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// Once timer reaches 3, results of every kind are dropped, successful ones included.
		if (timer < 3) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
				SuggestAddrInfo suggestAddrInfo = result.getSuggestAddrInfo();
				List<PoiInfo> start_list = suggestAddrInfo.getSuggestStartNode();
				List<PoiInfo> end_list = suggestAddrInfo.getSuggestEndNode();
				PlanNode stNode = null;
				PlanNode enNode = null;
				// A retry needs both suggestion lists to have an entry at index timer; for
				// example, with timer 1 and a start list of size 1 the handler gives up and shows
				// a not-found toast.
				if (start_list == null || end_list == null || timer >= start_list.size() || timer >= end_list.size()) {
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						return;
					}
					Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				// With no given start point, both ends come from the suggestions at the same
				// index; otherwise the given start is kept and only the destination is replaced by
				// a suggestion.
				if (user_location.get("Latitude") == null && user_location.get("Longitude") == null) {
					stNode = PlanNode.withLocation(start_list.get(timer).location);
					enNode = PlanNode.withLocation(end_list.get(timer).location);
				} else {
					try {
						stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(user_location.get("Latitude")
								.toString()), Double.parseDouble(user_location.get("Longitude").toString())));
						enNode = PlanNode.withLocation(end_list.get(timer).location);
					} catch (Exception ex) {
						LogUtils.i(ex.getMessage());
					}
				}
				mSearch.transitSearch(new TransitRoutePlanOption().from(stNode).city("武汉市").to(enNode));
				// Incremented after the retry is issued, so the retry used the old value as its
				// suggestion index.
				timer++;
			}
			// Only the first route line is used; asnycThread formats its distance as metres and
			// its duration as seconds.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				int[] routeInfo = new int[] { route.getDistance(), route.getDuration() };
				TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
				// The overlay handles marker clicks, and routeOverlay keeps a reference to it.
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

				List<TransitRouteLine.TransitStep> steps = result.getRouteLines().get(0).getAllStep();
				// Steps are appended without clearing here; the tab listener clears the list
				// before each new search.
				for (int i = 0; i < steps.size(); i++) {
					mRouteData.add(steps.get(i).getInstructions());
				}
				// what 0 carries an int[] {distance, duration}, which asnycThread case 0 casts
				// back.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = routeInfo;
				asynHandler.sendMessage(msg);
			} else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				mRouteData.add("距离太近，建议步行方案!");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "距离太近，建议步行方案!";
				asynHandler.sendMessage(msg);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.baidu.mapapi.search.route.OnGetRoutePlanResultListener#onGetDrivingRouteResult(com.baidu.mapapi.search.
	 * route.DrivingRouteResult)
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same flow as the transit handler, but without the too-near branch.
		if (timer < 3) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息
				SuggestAddrInfo suggestAddrInfo = result.getSuggestAddrInfo();
				List<PoiInfo> start_list = suggestAddrInfo.getSuggestStartNode();
				List<PoiInfo> end_list = suggestAddrInfo.getSuggestEndNode();
				PlanNode stNode = null;
				PlanNode enNode = null;
				if (start_list == null || end_list == null || timer >= start_list.size() || timer >= end_list.size()) {
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						return;
					}
					Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				if (user_location.get("Latitude") == null && user_location.get("Longitude") == null) {
					stNode = PlanNode.withLocation(start_list.get(timer).location);
					enNode = PlanNode.withLocation(end_list.get(timer).location);
				} else {
					try {
						stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(user_location.get("Latitude")
								.toString()), Double.parseDouble(user_location.get("Longitude").toString())));
						enNode = PlanNode.withLocation(end_list.get(timer).location);
					} catch (Exception ex) {
						LogUtils.i(ex.getMessage());
					}
				}
				mSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(enNode));
				timer++;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				int[] routeInfo = new int[] { route.getDistance(), route.getDuration() };
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

				List<DrivingRouteLine.DrivingStep> steps = result.getRouteLines().get(0).getAllStep();
				for (int i = 0; i < steps.size(); i++) {
					mRouteData.add(steps.get(i).getInstructions());
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = routeInfo;
				asynHandler.sendMessage(msg);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.baidu.mapapi.search.route.OnGetRoutePlanResultListener#onGetWalkingRouteResult(com.baidu.mapapi.search.route
	 * .WalkingRouteResult)
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Same flow as the transit handler; here the coordinate parsing sits outside any try
		// block.
		if (timer < 3) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义，通过以下接口获取建议查询信息

				SuggestAddrInfo suggestAddrInfo = result.getSuggestAddrInfo();
				List<PoiInfo> start_list = suggestAddrInfo.getSuggestStartNode();
				List<PoiInfo> end_list = suggestAddrInfo.getSuggestEndNode();
				if (start_list == null || end_list == null || timer >= start_list.size() || timer >= end_list.size()) {
					if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
						return;
					}
					Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
					return;
				}
				PlanNode stNode;
				PlanNode enNode;
				if (user_location.get("Latitude") == null && user_location.get("Longitude") == null) {
					stNode = PlanNode.withLocation(start_list.get(timer).location);
					enNode = PlanNode.withLocation(end_list.get(timer).location);
				} else {
					stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(user_location.get("Latitude")
							.toString()), Double.parseDouble(user_location.get("Longitude").toString())));
					enNode = PlanNode.withLocation(end_list.get(timer).location);
				}
				mSearch.walkingSearch(new WalkingRoutePlanOption().from(stNode).to(enNode));
				timer++;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				int[] routeInfo = new int[] { route.getDistance(), route.getDuration() };
				WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();

				List<WalkingRouteLine.WalkingStep> steps = result.getRouteLines().get(0).getAllStep();
				for (int i = 0; i < steps.size(); i++) {
					mRouteData.add(steps.get(i).getInstructions());
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj = routeInfo;
				asynHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * The three overlay subclasses are identical in shape, returning null for the start and
	 * terminal markers instead of supplying an icon.
	 */
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

		public MyDrivingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	private class MyTransitRouteOverlay extends TransitRouteOverlay {

		public MyTransitRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			return null;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return null;
		}
	}

	/**
	 * Map taps are ignored, and POI taps return false.
	 */
	@Override
	public void onMapClick(LatLng point) {}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		return false;
	}

	/**
	 * Each known tab clears the step list, then searches in its mode; any other checked id does
	 * nothing.
	 */
	protected class UserOnCheckLisener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checked) {
			switch (checked) {
			case R.id.byBus:
				mRouteData.clear();
				SearchButtonProcess(BUS_MODEL);
				break;
			case R.id.byCar:
				mRouteData.clear();
				SearchButtonProcess(CAR_MODEL);
				break;
			case R.id.bywalk:
				mRouteData.clear();
				SearchButtonProcess(WALK_MODEL);
				break;
			}
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_home_is_back:
			finish();
			break;
		case R.id.iss_route_details:
			// Popup placement: on a 1080 px wide screen the popup is 720 px wide and shown at x =
			// 720, with y set to 85 dp in pixels.
			int top_height = Utils.dpToPx(getApplicationContext().getResources(), 85);
			int mPopupWindowWidth = Utils.getScreenWidth(getApplicationContext()) * 2 / 3;

			RoutePopupWindow popupWindow = new RoutePopupWindow(getApplicationContext(), mPopupWindowWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, mRouteData);
			popupWindow.showAtLocation((View) findViewById(R.id.iss_line_inquiry_layout_root), Gravity.NO_GRAVITY,
					mPopupWindowWidth, top_height);
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
		switch (msg.what) {
		case 0:
			// Distances under 1000 show in metres, others in whole kilometres by integer division:
			// 850 shows "850米", and 1500 shows "1公里".
			int[] routeInfo = (int[]) msg.obj;
			if (routeInfo[0] < 1000) {
				iss_route_distance.setText(routeInfo[0] + "米");
			} else {
				iss_route_distance.setText(routeInfo[0] / 1000 + "公里");
			}
			// Seconds as hours, minutes and seconds: 754 s shows "12分钟34秒", 3725 s "1小时02分钟05秒".
			String hours = routeInfo[1] >= 3600 ? routeInfo[1] / 3600 + "小时" : "";
			iss_route_duration.setText(hours + String.format(Locale.ROOT, "%02d分钟%02d秒", routeInfo[1] % 3600 / 60, routeInfo[1] % 60));
			break;
		case 1:
			// The what 1 text goes both to a toast and to the distance field, and the duration
			// field is emptied.
			Toast.makeText(this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			iss_route_distance.setText(msg.obj.toString());
			iss_route_duration.setText("");
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The map view and then the search client are released before the superclass teardown.
		mMapView.onDestroy();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view follows the activity lifecycle: it resumes after super.onResume and pauses
		// before super.onPause.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

}
