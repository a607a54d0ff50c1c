/*
 * Shows a Baidu map and plans a route between two places passed in the intent bundle "Params", by
 * bus, car or on foot. onCreate trims the start and end addresses, builds the map around a fixed
 * point and then, when the scheme is non-zero, SearchButtonProcess turns coordinates or names into
 * plan nodes and starts a RoutePlanSearch. The search replies through one of three result
 * callbacks. On an ambiguous address they re-search with suggested locations, sharing retryCount.
 * On success they draw the first route line as an overlay and zoom to it. initNavMap adds a
 * following location layer fed by LocationClient, which the lifecycle methods stop and restart.
 */
package com.talnolin.Travel.map;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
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
import com.talnolin.Travel.R;
import com.talnolin.android.BaseActivity;
import com.talnolin.utils.LogUtils;

import java.util.List;

public class ISSMapActivity extends BaseActivity implements  BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener{
	private FrameLayout map_content;
	/**
	 * Scheme id read from the bundle; 0 means no search is started, other values are matched
	 * against ISSNavigatorActivity's BUS_MODEL, CAR_MODEL and WALK_MODEL.
	 */
	private int current_model = 0;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private RoutePlanSearch mSearch = null;
	/**
	 * First route line of the last successful search; set back to null at the start of every
	 * search.
	 */
	private RouteLine route = null;
	/**
	 * Set back to -1 on every successful route result.
	 */
	private int nodeIndex = -1;
	/**
	 * Overlay of the last drawn route, also registered as the map's marker click listener.
	 */
	private OverlayManager routeOverlay = null;
	private TextView popupText = null;
	/**
	 * Number of re-searches made after ambiguous-address replies.
	 */
	private int  retryCount;
    private Marker mMarker;
    /**
     * Start address up to its first hyphen; stays null when the bundle gives none or an empty one.
     */
    private  String str_Starting;
    private String str_Destination;
    /**
     * Kept so SearchButtonProcess and the result callbacks can read the coordinate strings again.
     */
    private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iss_map_activity);
		initActionbar(R.id.iss_map_actionbar, R.string.string_map);
		retryCount=0;
		// getInt and getString are called on this bundle without a null check, so the "Params"
		// extra must be present.
		bundle = getIntent().getBundleExtra("Params");
		current_model = bundle.getInt("Scheme");
		if(bundle.getString("start_Address")!=null&&!bundle.getString("start_Address").equals("")){
			// Trims only when the hyphen is past position 0, e.g. "Station A-Gate 2" becomes
			// "Station A", while "-Gate 2" is kept whole.
			if(bundle.getString("start_Address").indexOf("-")>0){
				str_Starting = bundle.getString("start_Address").substring(0,bundle.getString("start_Address").indexOf("-"));
			}else{
				str_Starting=bundle.getString("start_Address");
			}
		}
		if(bundle.getString("end_Address")!=null&&!bundle.getString("end_Address").equals("")){
			if(bundle.getString("end_Address").indexOf("-")>0){
				str_Destination = bundle.getString("end_Address").substring(0,bundle.getString("end_Address").indexOf("-"));
			}else{
				str_Destination=bundle.getString("end_Address");
			}
		}
		// Must run before SearchButtonProcess, which uses mBaiduMap and mSearch created here.
		initMapView(ISSMapMarkerActivity.INIT_MAP_LATLNG);
		// With scheme 0 the map is shown with no route.
		if(current_model!=0){
			SearchButtonProcess(current_model);// 开始搜索路线
		}
	}
	
	/**
	 * Builds the MapView at the given point and zoom 12 with compass, scale and zoom controls off,
	 * adds it to the frame, then creates the RoutePlanSearch and registers this activity for route
	 * results and map clicks.
	 */
	protected void initMapView(LatLng LatLngs) {
		map_content = (FrameLayout) findViewById(R.id.iss_map_view);
		MapStatus mMapStatus = new MapStatus.Builder().target(LatLngs).zoom(12)
				.build();
		BaiduMapOptions mMapOptions = new BaiduMapOptions().compassEnabled(false)
				.scaleControlEnabled(false).zoomControlsEnabled(false)// 隐藏放大缩小
				.mapStatus(mMapStatus);
		mMapView = new MapView(this, mMapOptions);
		// MATCH_PARENT for width and height, so the map fills the frame.
		map_content.addView(mMapView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mBaiduMap = mMapView.getMap();
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		mBaiduMap.setOnMapClickListener(this);
	}
	
	// 定位相关
	private LocationClient mLocClient;
	public  MyLocationListenner myListener;
    private   MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Only the first fix moves the camera, so later fixes update the marker without pulling the
     * view back.
     */
    private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Takes a View and sets up the location layer in FOLLOWING mode with direction shown and no
	 * custom icon. Layer and options are set before start so the first fix already has somewhere
	 * to go.
	 */
	public void initNavMap(View v){
	        mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
	        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
	        mBaiduMap.setMyLocationEnabled(true);
	        mLocClient = new LocationClient(this.getApplicationContext());
	        myListener = new MyLocationListenner();
	        mLocClient.registerLocationListener(myListener);
	        setLocationOption();
	        mLocClient.start();
	}
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mMapView == null)
				return;
			    MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			    mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
			    MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngZoom(ll, 19);
			    mBaiduMap.animateMapStatus(u);
			}
		}
	}

	/**
	 * Asks for GPS in Battery_Saving mode, bd09ll coordinates, a fix every 3000 ms, an address and
	 * device direction. Must be applied before mLocClient.start().
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocClient.setLocOption(option);
	}
	
	/**
	 * Clears the map and the stored route, picks the node kind for each end by which coordinate
	 * strings are empty, then sends one search for the scheme. All empty gives two name nodes;
	 * empty end coordinates give start coordinates and an end name; empty start coordinates give a
	 * start name and end coordinates; otherwise both are coordinates. A parse failure is only
	 * logged, leaving nodes null or half set. An unknown scheme sends no search.
	 */
	private void SearchButtonProcess(int scheme) {
		// 重置浏览节点的路线数据
		route = null;
		// 处理搜索按钮响应
		mBaiduMap.clear();
		PlanNode stNode = null;
		PlanNode enNode = null;
		// end_Longitude is not checked here. Empty start coordinates with a non-empty end latitude
		// search the start by name and the end by its coordinates.
		if(bundle.getString("start_Latitude").equals("") && bundle.getString("start_Longitude").equals("") && bundle.getString("end_Latitude").equals("")){
			// 设置起终点信息，对于tranist search 来说，城市名无意义
			 stNode = PlanNode.withCityNameAndPlaceName("武汉市", str_Starting);
		     enNode = PlanNode.withCityNameAndPlaceName("武汉市", str_Destination);
		}else if(bundle.getString("end_Latitude").equals("") && bundle.getString("end_Longitude").equals("")){
			try {
			     stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("start_Latitude")), Double.parseDouble(bundle.getString("start_Longitude"))));//起点坐标点；
			     enNode = PlanNode.withCityNameAndPlaceName("武汉市", str_Destination);//终点地name检索
			}catch (Exception e) {
				LogUtils.i(e.getMessage());
			}
		}else if(bundle.getString("start_Latitude").equals("") && bundle.getString("start_Longitude").equals("")){
			try {
			     stNode = PlanNode.withCityNameAndPlaceName("武汉市", str_Starting);//起点地name检索
			     enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("end_Latitude")), Double.parseDouble(bundle.getString("end_Longitude"))));//终点地坐标检索
			}catch (Exception e) {
				LogUtils.i(e.getMessage());
			}
		}else{
			try {
		         stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("start_Latitude")), Double.parseDouble(bundle.getString("start_Longitude"))));//起点坐标点；
		         enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("end_Latitude")), Double.parseDouble(bundle.getString("end_Longitude"))));//终点地坐标检索
			}catch (Exception e) {
				LogUtils.i(e.getMessage());
			}
		}
		// Only the transit option carries a city; driving and walking use the nodes alone.
		switch (scheme) {
		case ISSNavigatorActivity.BUS_MODEL:{
			mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode).city("武汉市")
					.to(enNode));
			break;
		}
		case ISSNavigatorActivity.CAR_MODEL:{
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(
					stNode).to(enNode));
			break;
		}
		case ISSNavigatorActivity.WALK_MODEL:{
			mSearch
					.walkingSearch((new WalkingRoutePlanOption())
							.from(stNode).to(enNode));
			break;
		}
		default:
			break;
		}
		
	}
	/**
	 * BaseActivity hooks left empty; this screen takes no widget clicks or async messages through
	 * them.
	 */
	@Override
	public void initWidget() {

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		// retryCount caps re-searches at 3. It is shared by all three result callbacks and is reset
		// only in onCreate.
		if(retryCount<3){
			// On an ambiguous address the re-search uses suggested locations: both ends from
			// suggestions when start coordinates are empty, otherwise the given start coordinates
			// and a suggested end.
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				SuggestAddrInfo suggestInfo=result.getSuggestAddrInfo();
		        List<PoiInfo> start=suggestInfo.getSuggestStartNode();
		        List<PoiInfo> end=suggestInfo.getSuggestEndNode();
		        PlanNode stNode = null;
				PlanNode enNode = null;
				// On retry n, the nth suggested start and end are used, e.g. the first ambiguity
				// uses index 0 and then retryCount becomes 1. When no suggestion exists at that index,
				// a toast is shown and the search stops.
				if(start==null||end==null||retryCount>=start.size()||retryCount>=end.size()){
					// Inside this branch the error is the ambiguity code, so the not-found toast
					// is always shown before returning.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
					}
					return;
				}
				if(bundle.getString("start_Latitude").equals("") && bundle.getString("start_Longitude").equals("")){
					// 当输入有歧义，根据所给的坐标点，检索准确的线路信息
					stNode = PlanNode.withLocation(start.get(retryCount).location);//起点坐标点；
					enNode = PlanNode.withLocation(end.get(retryCount).location);//终点地坐标检索
				}else{
					try {
						 stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("start_Latitude")), Double.parseDouble(bundle.getString("start_Longitude"))));//起点坐标点；
						 enNode = PlanNode.withLocation(end.get(retryCount).location);//终点地坐标检索
					}catch (Exception e) {
						LogUtils.i(e.getMessage());
					}
				}
			
		        
		        mSearch.transitSearch(new TransitRoutePlanOption()
				.from(stNode).city("武汉市")
				.to(enNode));
		        // The new search reports back through a result callback, so retryCount counts one
		        // attempt per reply.
		        retryCount++;
			}
			// Also reached after a re-search was sent, but only a NO_ERROR reply draws. The
			// overlay becomes the marker click listener, draws the first route line and zooms the
			// map to fit it.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				TransitRouteOverlay overlay = new MyTransitRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	
		
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// Same retry and drawing flow as the transit callback, but the re-search carries no city.
		// Once retryCount reaches 3, every later reply, including a successful one, is ignored.
		if(retryCount<3){
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				SuggestAddrInfo suggestInfo=result.getSuggestAddrInfo();
		        List<PoiInfo> start=suggestInfo.getSuggestStartNode();
		        List<PoiInfo> end=suggestInfo.getSuggestEndNode();
		        PlanNode stNode = null;
				PlanNode enNode = null;
				if(start==null||end==null||retryCount>=start.size()||retryCount>=end.size()){
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
					}
					return;
				}
				if(bundle.getString("start_Latitude").equals("") && bundle.getString("start_Longitude").equals("")){
					// 当输入有歧义，根据所给的坐标点，检索准确的线路信息
					stNode = PlanNode.withLocation(start.get(retryCount).location);//起点坐标点；
					enNode = PlanNode.withLocation(end.get(retryCount).location);//终点地坐标检索
				}else{
					try {
						 stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("start_Latitude")), Double.parseDouble(bundle.getString("start_Longitude"))));//起点坐标点；
						 enNode = PlanNode.withLocation(end.get(retryCount).location);//终点地坐标检索
					}catch (Exception e) {
						LogUtils.i(e.getMessage());
					}
				}
		       
		        mSearch.drivingSearch(new DrivingRoutePlanOption()
				.from(stNode).to(enNode));
		        retryCount++;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
				routeOverlay = overlay;
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
		
		
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// Same flow for walking. Here the suggestion lists are checked before the plan node
		// variables are declared.
		if(retryCount<3){
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				SuggestAddrInfo suggestInfo=result.getSuggestAddrInfo();
		        List<PoiInfo> start=suggestInfo.getSuggestStartNode();
		        List<PoiInfo> end=suggestInfo.getSuggestEndNode();
		        if(start==null||end==null||retryCount>=start.size()||retryCount>=end.size()){
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
							.show();
					}
					return;
				}
		        PlanNode stNode = null;
				PlanNode enNode = null;
				if(bundle.getString("start_Latitude").equals("") && bundle.getString("start_Longitude").equals("")){
					// 当输入有歧义，根据所给的坐标点，检索准确的线路信息
				          stNode = PlanNode.withLocation(start.get(retryCount).location);//起点坐标点；
					      enNode = PlanNode.withLocation(end.get(retryCount).location);//终点地坐标检索
				}else{
						 stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(bundle.getString("start_Latitude")), Double.parseDouble(bundle.getString("start_Longitude"))));//起点坐标点；
						 enNode = PlanNode.withLocation(end.get(retryCount).location);//终点地坐标检索
				}
				mSearch.walkingSearch(new WalkingRoutePlanOption()
				.from(stNode).to(enNode));
		        retryCount++;
			}
			// Draws the first walking route line and fits the map to it, as in the other
			// callbacks.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				nodeIndex = -1;
				route = result.getRouteLines().get(0);
				WalkingRouteOverlay overlay = new MyWalkingRouteOverlay(mBaiduMap);
				mBaiduMap.setOnMarkerClickListener(overlay);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				overlay.zoomToSpan();
			}
		}
	
	}

	/**
	 * Overrides the start and terminal marker hooks to return null, leaving the marker choice to
	 * DrivingRouteOverlay.
	 */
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
	/**
	 * Same null start and terminal marker hooks for walking routes.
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
	/**
	 * Same null start and terminal marker hooks for transit routes.
	 */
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
	 * Stops location updates and turns off the location layer before the MapView is destroyed,
	 * then calls super last.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if(mLocClient!=null){
			mLocClient.stop();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// MapView is resumed first; the location client restarts only if initNavMap has created
		// it.
		mMapView.onResume();
		if(mLocClient!=null){
			mLocClient.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		// Pauses the map and stops location updates while the screen is not in front; onResume
		// starts them again.
		mMapView.onPause();
		if(mLocClient!=null){
			mLocClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}


	@Override
	public void onMapClick(LatLng point) {
		// Any tap on the map closes an open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	protected void onStop() {
		// Stops location again; stop is also called in onPause.
		if(mLocClient!=null){
			mLocClient.stop();
		}
		super.onStop();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled by this activity.
		return false;
	}

}
