/*
 * Shows places of one of five categories as numbered markers on a Baidu map around the stored
 * current location. onActivityCreated chooses the source: for the fixed city name it calls
 * loadData, whose reply reaches prepareTypeData through onCompletedSucceed; for any other city it
 * calls searchInCity, whose Baidu results in poiListener fill mDataList and trigger
 * checkBaiduData, and prepareCheckData then adds ids, codes and distances by matching names. Both
 * paths end in addInfosOverlay, which redraws the markers from mDataList. Tapping a marker loads
 * its SearchEntity into the info panel, whose buttons call the place, route to it or open its
 * detail screen. mType, mIsCurrentCity, the paging fields and mDataList are shared by all of these
 * and are also exchanged with the list and search screens through onActivityResult.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.FunDetailActivity;
import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.NavigationActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.RestaurantDetailActivity;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.Travel.SearchActivity;
import com.talnolin.Travel.SearchListActivity;
import com.talnolin.Travel.ShoppingDetailActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CustomListDialog;
import com.talnolin.widget.TextViewWithLeftIcon;
import com.lidroid.xutils.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed because the mode is passed through a constructor argument, which
 * also keeps it in the fragment arguments.
 */
@SuppressLint("ValidFragment")
public class MapFragment extends Fragment implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapClickListener,
		DataLoader.OnCompletedListener, View.OnClickListener {

	/**
	 * Loader id for the name-check request; onCompletedSucceed passes replies with this id to
	 * prepareCheckData.
	 */
	private static final int LOADER_DATA_FOR_CHECK = 0;

	/**
	 * Loader id for the category request; onCompletedSucceed passes replies with this id to
	 * prepareTypeData.
	 */
	private static final int LOADER_DATA_FOR_TYPE = 1;

	/**
	 * Request codes that tell onActivityResult which screen returned; both branches replace
	 * mDataList and redraw the markers.
	 */
	private static final int REQUEST_CODE_FOR_LIST = 1;
	private static final int REQUEST_CODE_FOR_SEARCH = 2;

	/**
	 * MODE_NEARBY gives a title-only action bar; any other mode, MODE_MAP included, shows the menu
	 * button that is wired to ContentActivity.
	 */
	public static final int MODE_NEARBY = 0;

	public static final int MODE_MAP = 1;

	/**
	 * Page size used both as the Baidu search pageCapacity and in the service paging parameters;
	 * it equals the count of numbered marker icons, bdA to bdJ.
	 */
	public static final int PAGE_SIZE = 10;

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	/**
	 * Set from GlobalParameter in onCreateView and used only as the map's initial camera target.
	 */
	private LatLng mCurrentLatLng;

	private TextView mChangeCityTv;

	private TextView mSearchTv;

	private TextView mListBtn;

	private LinearLayout mMenuLayout;

	/**
	 * Shown in place of mMenuLayout when a marker is tapped; onMapClick, the city dialog and
	 * onActivityResult swap the two back.
	 */
	private RelativeLayout mMerchantInfoLayout;

	private TextView mMerchantNameTv;

	private TextView mMerchantDistanceTv;

	private TextView mMerchantAddressTv;

	private TextViewWithLeftIcon mMerchantTelTv;

	private TextViewWithLeftIcon mMerchantMapTv;

	private TextViewWithLeftIcon mMerchantDetailTv;

	/**
	 * Fallback icon for list positions outside 1 to 10, so the 11th entry gets this plain marker.
	 */
	private BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

	/**
	 * Numbered icons for list positions 1 to 10; getBitmapDescriptor picks one per position.
	 */
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_1);

	private BitmapDescriptor bdB = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_2);
	
	private BitmapDescriptor bdC = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_3);
	
	private BitmapDescriptor bdD = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_4);
	
	private BitmapDescriptor bdE = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_5);
	
	private BitmapDescriptor bdF = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_6);
	
	private BitmapDescriptor bdG = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_7);
	
	private BitmapDescriptor bdH = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_8);
	
	private BitmapDescriptor bdI = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_9);
	
	private BitmapDescriptor bdJ = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_10);

	/**
	 * Place whose marker was tapped last; the telephone, route and detail buttons read it, so they
	 * depend on onMarkerClick having run first.
	 */
	private SearchEntity mCurrentData;

	/**
	 * Read back from the arguments in onCreate, so it survives when the system recreates the
	 * fragment with the no-arg constructor.
	 */
	private int mMode;

	/**
	 * Entries currently drawn as markers; poiListener and prepareTypeData clear and refill it,
	 * while onActivityResult replaces it with the list returned by another screen.
	 */
	public ArrayList<SearchEntity> mDataList = new ArrayList<SearchEntity>();

	/**
	 * Zero-based page index; reset to 0 before each new request, then updated from Baidu results
	 * or returned screen results and passed on to the list screen.
	 */
	private int mCurrentPage = 0;

	/**
	 * Total page count, taken from Baidu's totalPageNum or computed from the service's
	 * ExecuteCount in prepareTypeData.
	 */
	private int mPageCount = 0;

	/**
	 * Active category 1 to 5: scenic, hotel, restaurant, shopping, fun. The numbering matches the
	 * buttons in onClick, getTypeKeyword, the paramFlag in loadData and the code prefixes in the
	 * JSON parsers.
	 */
	private int mType = 1;

	private PoiSearch mPoiSearch;

	/**
	 * True when places come from the Baidu city search, false when they come from the service's
	 * category request; onActivityCreated and the city dialog switch it.
	 */
	private boolean mIsCurrentCity = true;

	public MapFragment() {
	}

	/**
	 * Puts the mode into the arguments as well as the field, so onCreate can restore it after
	 * recreation.
	 */
	public MapFragment(int mode) {
		super();
		this.mMode = mode;
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding "mode", which only the mode constructor supplies here; the
		// no-arg constructor leaves getArguments without them.
		mMode = getArguments().getInt("mode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_map, container, false);
		ActionBar actionbar = (ActionBar) view.findViewById(R.id.actionbar);
		// Nearby mode shows a plain title; map mode shows a menu button instead.
		if (mMode == MODE_NEARBY) {
			actionbar.setDisplayLeftViewEnabled(false);
			actionbar.setDisplayTitleEnabled(true);
			actionbar.setTitle("附近");
			actionbar.setDisplayRightViewEnabled(false);

		} else {
			actionbar.setDisplayLeftViewEnabled(true);
			actionbar.setLeftImage(R.drawable.menu);
			actionbar.setLeftText("");
			actionbar.setTitle(R.string.string_map);
			// This cast requires the host activity to be a ContentActivity whenever the mode is
			// not MODE_NEARBY.
			actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
			actionbar.setDisplayRightViewEnabled(false);

		}
		// Requires GlobalParameter.mCurrentLocation to be set before the view is built; the camera
		// target and the location dot both come from it.
		mCurrentLatLng = new LatLng(GlobalParameter.mCurrentLocation.getLatitude(),
				GlobalParameter.mCurrentLocation.getLongitude());

		FrameLayout map_content = (FrameLayout) view.findViewById(R.id.iss_map_view);
		MapStatus mMapStatus = new MapStatus.Builder().target(mCurrentLatLng).zoom(15).build();
		BaiduMapOptions options = new BaiduMapOptions().compassEnabled(true).scaleControlEnabled(false)
				.zoomControlsEnabled(false).mapStatus(mMapStatus);

		// The MapView is built in code so that the options apply from the start: compass on, no
		// scale or zoom controls, zoom 15 centred on the current location.
		mMapView = new MapView(getActivity(), options);
		map_content.addView(mMapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mBaiduMap = mMapView.getMap();
		// NORMAL shows the location dot without moving the camera; location_btn switches this to
		// FOLLOWING later.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL,
				true, null));
		mBaiduMap.setMyLocationEnabled(true);
		MyLocationData locData = new MyLocationData.Builder().accuracy(GlobalParameter.mCurrentLocation.getRadius())
				.direction(GlobalParameter.mCurrentLocation.getDirection())
				.latitude(GlobalParameter.mCurrentLocation.getLatitude())
				.longitude(GlobalParameter.mCurrentLocation.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);

		mBaiduMap.setOnMapClickListener(this);
		mBaiduMap.setOnMarkerClickListener(this);

		mChangeCityTv = (TextView) view.findViewById(R.id.change_city_btn);
		mSearchTv = (TextView) view.findViewById(R.id.search_tv);
		mListBtn = (TextView) view.findViewById(R.id.list_btn);
		mMenuLayout = (LinearLayout) view.findViewById(R.id.menu_layout);
		mMerchantInfoLayout = (RelativeLayout) view.findViewById(R.id.merchant_info_layout);

		mMerchantNameTv = (TextView) view.findViewById(R.id.merchant_name_tv);
		mMerchantDistanceTv = (TextView) view.findViewById(R.id.merchant_distance_tv);
		mMerchantAddressTv = (TextView) view.findViewById(R.id.merchant_address_tv);
		mMerchantTelTv = (TextViewWithLeftIcon) view.findViewById(R.id.telephone_tv);
		mMerchantMapTv = (TextViewWithLeftIcon) view.findViewById(R.id.goto_tv);
		mMerchantDetailTv = (TextViewWithLeftIcon) view.findViewById(R.id.detail_tv);

		mChangeCityTv.setOnClickListener(this);
		mSearchTv.setOnClickListener(this);
		mListBtn.setOnClickListener(this);
		mMerchantTelTv.setOnClickListener(this);
		mMerchantMapTv.setOnClickListener(this);
		mMerchantDetailTv.setOnClickListener(this);
		view.findViewById(R.id.restaurant_tv).setOnClickListener(this);
		view.findViewById(R.id.hotel_tv).setOnClickListener(this);
		view.findViewById(R.id.scenic_tv).setOnClickListener(this);
		view.findViewById(R.id.fun_tv).setOnClickListener(this);
		view.findViewById(R.id.shopping_tv).setOnClickListener(this);
		view.findViewById(R.id.location_btn).setOnClickListener(this);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtils.i("onActivityCreated city = " + GlobalParameter.mCurrentLocation.getCity());
		// Created before the first search is started; searchInCity and onDestroyView both rely on
		// it existing.
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
		mChangeCityTv.setText(GlobalParameter.mCurrentLocation.getCity());
		// The fixed city name selects the service path and sets mIsCurrentCity false; any other
		// city uses the Baidu search and leaves it true.
		if ("武汉市".equals(GlobalParameter.mCurrentLocation.getCity())) {
			mIsCurrentCity = false;
			loadData(mType);
		} else {
			searchInCity();
		}
	}

	/**
	 * Asks Baidu for the first page of the category keyword in the current city; the results
	 * arrive later in poiListener. With an empty city no request is sent and the old markers stay.
	 */
	private void searchInCity() {
		mCurrentPage = 0;
		String keyword = getTypeKeyword(mType);
		String city = GlobalParameter.mCurrentLocation.getCity();
		if (!TextUtils.isEmpty(city)) {
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(city).keyword(keyword).pageCapacity(PAGE_SIZE)
					.pageNum(mCurrentPage));
		}
	}

	/**
	 * Requests the first page of a category near the current location from the service; the reply
	 * is handled in prepareTypeData.
	 */
	private void loadData(int type) {
		mCurrentPage = 0;
		DataLoader dataLoader = new DataLoader(getActivity(), LOADER_DATA_FOR_TYPE,
				"http://www.citymap.example/Content/Handler/Map/MapHandler_New.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("paramFlag", String.valueOf(type));
		// For page p this sends pagesize 10p+10 and startIndex 10p+1, so page 0 gives 10 and 1,
		// and page 2 would give 30 and 21; x is longitude and y is latitude.
		params.addQueryStringParameter("pagesize", String.valueOf(mCurrentPage * PAGE_SIZE + PAGE_SIZE));
		params.addQueryStringParameter("startIndex", String.valueOf(mCurrentPage * PAGE_SIZE + 1));
		params.addQueryStringParameter("nearby", String.valueOf(1));
		params.addQueryStringParameter("x", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		params.addQueryStringParameter("y", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiResult(PoiResult result) {
			LogUtils.i("onGetPoiResult---result = " + result);
			// A null or failed result shows a toast and leaves mDataList and the markers
			// unchanged.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getActivity(), "未搜索到内容", Toast.LENGTH_SHORT).show();
			} else {
				mPageCount = result.getTotalPageNum();
				mCurrentPage = result.getCurrentPageNum();
				LogUtils.i("onGetPoiResult---CurrentPageCapacity = " + result.getCurrentPageCapacity());
				LogUtils.i("onGetPoiResult---TotalPoiNum = " + result.getTotalPoiNum());
				LogUtils.i("onGetPoiResult---mPageCount = " + mPageCount);
				LogUtils.i("onGetPoiResult---mCurrentPage = " + mCurrentPage);
				// Each POI gives only name, address, phone and coordinates; id, code, type and
				// distance stay empty until prepareCheckData matches the entry by name.
				mDataList.clear();
				StringBuilder keyword = new StringBuilder();
				for (PoiInfo poi : result.getAllPoi()) {
					SearchEntity search = new SearchEntity();
					search.setName(poi.name);
					search.setAddress(poi.address);
					search.setTelephone(poi.phoneNum);
					search.setLatitude(String.valueOf(poi.location.latitude));
					search.setLongitude(String.valueOf(poi.location.longitude));
					// Names are joined with commas, e.g. "A,B," is trimmed to "A,B" and sent as
					// the keywords of the check request.
					keyword.append(poi.name);
					keyword.append(",");
					mDataList.add(search);
				}
				// With zero POIs the list is left empty and no check request is made, so
				// addInfosOverlay does not run and the previous markers remain on the map.
				if (keyword.length() > 0) {
					// drop the trailing comma
					keyword.delete(keyword.length() - 1, keyword.length());
					checkBaiduData(keyword.toString());
				}

			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
			}
		}
	};

	@Override
	public void onMapClick(LatLng arg0) {
		LogUtils.i("onMapClick");
		mMenuLayout.setVisibility(View.VISIBLE);
		mMerchantInfoLayout.setVisibility(View.GONE);

	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The "info" extra is set by addMarker on each marker it creates; returning true marks the
		// tap as handled.
		mCurrentData = (SearchEntity) marker.getExtraInfo().getParcelable("info");
		mMenuLayout.setVisibility(View.GONE);
		mMerchantInfoLayout.setVisibility(View.VISIBLE);
		mMerchantNameTv.setText(mCurrentData.getName());
		String distance = mCurrentData.getDistance();
		LogUtils.i("onMarkerClick---distance = " + distance);
		if (!TextUtils.isEmpty(distance)) {
			mMerchantDistanceTv.setVisibility(View.VISIBLE);
			// The distance string is rounded half-up to two places, e.g. "1.2345" becomes
			// "1.23Km"; a non-empty value that is not a number makes BigDecimal throw
			// NumberFormatException.
			BigDecimal bd = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP);
			mMerchantDistanceTv.setText(bd + "Km");
		} else {
			mMerchantDistanceTv.setVisibility(View.GONE);
		}
		mMerchantAddressTv.setText(mCurrentData.getAddress());
		// Only entries with an id get a detail button; Baidu entries that prepareCheckData could
		// not match by name have none.
		if (TextUtils.isEmpty(mCurrentData.getId())) {
			mMerchantDetailTv.setVisibility(View.GONE);
		} else {
			mMerchantDetailTv.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Results are routed by loader id; a JSONException is printed and the data stays as it was
		// before the failing entry.
		switch (id) {
		case LOADER_DATA_FOR_CHECK:
			try {
				prepareCheckData(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOADER_DATA_FOR_TYPE:
			try {
				prepareTypeData(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	private void prepareTypeData(String result) throws JSONException {
		// mDataList is cleared before parsing, so an unsuccessful reply leaves an empty list while
		// the old markers stay until the next redraw.
		mDataList.clear();
		result.replaceAll("\\\"", "\"");
		result.replace("\"Data\":\"", "\"Data\":");
		result.replace("}]}\"", "}]}");
		LogUtils.i("result = " + result);
		JSONObject jsonObject = new JSONObject(result);
		// Expects isSucceed "true", ExecuteCount, and a Data string that itself parses to an
		// object holding the MapInfoList array.
		if ("true".equals(jsonObject.getString("isSucceed"))) {
			int executeCount = Integer.parseInt(jsonObject.getString("ExecuteCount"));
			// Ceiling division: 25 results gives (25 + 9) / 10 = 3 pages, and 0 results gives 0
			// pages.
			mPageCount = (executeCount + PAGE_SIZE - 1) / PAGE_SIZE;
			JSONArray json_list = new JSONObject(jsonObject.getString("Data")).getJSONArray("MapInfoList");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					JSONObject searchObject = (JSONObject) json_list.get(i);
					SearchEntity search = new SearchEntity();
					search.setId(searchObject.getString("ID"));
					String code = searchObject.getString("Code");
					search.setCode(code);
					// the code prefix tells the merchant type
					int type = 1;
					// JQ maps to 1, JD to 2, CT to 3, GW to 4 and YL to 5, the same numbering as
					// mType; any other prefix keeps 1.
					if (code.startsWith("JQ")) {
						type = 1;
					} else if (code.startsWith("JD")) {
						type = 2;
					} else if (code.startsWith("CT")) {
						type = 3;
					} else if (code.startsWith("GW")) {
						type = 4;
					} else if (code.startsWith("YL")) {
						type = 5;
					}
					search.setType(type);
					search.setName(searchObject.getString("CnName"));
					search.setPrice(searchObject.getString("Expense"));
					search.setImgPath(searchObject.getString("Small_Image"));
					search.setDistrict(searchObject.getString("District"));
					search.setDistance(searchObject.getString("Distance"));
					search.setAddress(searchObject.getString("Address"));
					search.setLatitude(searchObject.getString("Latitude"));
					search.setLongitude(searchObject.getString("Longitude"));
					search.setTelephone(searchObject.getString("TelePhone"));
					mDataList.add(search);
				}
				// Markers are redrawn only when at least one entry was parsed.
				addInfosOverlay();
			}
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_tv:
			// The search screen returns its paging and list to onActivityResult under
			// REQUEST_CODE_FOR_SEARCH.
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivityForResult(intent, REQUEST_CODE_FOR_SEARCH);
			break;
		case R.id.telephone_tv:
			callMerchant(mCurrentData.getTelephone());
			break;
		case R.id.goto_tv:
			// X carries longitude and Y carries latitude: the start point is the current location,
			// and the destination uses the tapped place's stored coordinate strings.
			intent = new Intent(getActivity(), NavigationActivity.class);
			intent.putExtra("fromPointX", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
			intent.putExtra("fromPointY", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
			intent.putExtra("toPointX", mCurrentData.getLongitude());
			intent.putExtra("toPointY", mCurrentData.getLatitude());
			startActivity(intent);
			break;
		case R.id.detail_tv:
			toMerchantDetils(mCurrentData.getId(), mCurrentData.getCode());
			break;
		case R.id.change_city_btn:
			// The fixed city name is listed first, and the current city is added second only when
			// it differs, so the dialog has one or two entries.
			final ArrayList<String> cityList = new ArrayList<String>();
			cityList.add("武汉市");
			if (!"武汉市".equals(GlobalParameter.mCurrentLocation.getCity())) {
				cityList.add(GlobalParameter.mCurrentLocation.getCity());

			}
			final String[] citys = new String[cityList.size()];
			for (int i = 0; i < cityList.size(); i++) {
				citys[i] = cityList.get(i);
			}
			CustomListDialog.Builder builder = new CustomListDialog.Builder(getActivity(), 0);
			builder.setTitle("切换城市");
			builder.setItems(citys);

			builder.setListDialogListener(new CustomListDialog.Builder.IListDialogListener() {

				@Override
				public void onListItemSelected(int itemId, String itemName, int position) {

					mMenuLayout.setVisibility(View.VISIBLE);
					mMerchantInfoLayout.setVisibility(View.GONE);

					mChangeCityTv.setText(itemName);
					// Data reloads only when there are two cities and the pick differs from the
					// active source; with one entry, or when picking the active city, only the
					// label and panels change.
					if (citys.length == 2) {
						if (mIsCurrentCity) {
							if (itemName.equals("武汉市")) {
								mIsCurrentCity = false;
								loadData(mType);
							}
						} else {
							if (itemName.equals(GlobalParameter.mCurrentLocation.getCity())) {
								mIsCurrentCity = true;
								searchInCity();
							}
						}
					}
				}
			});
			CustomListDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.list_btn:
			// The list screen gets the category, paging and current entries, and returns possibly
			// changed ones under REQUEST_CODE_FOR_LIST.
			intent = new Intent(getActivity(), SearchListActivity.class);
			intent.putExtra("type", mType);
			intent.putExtra("current_page", mCurrentPage);
			intent.putExtra("page_count", mPageCount);
			intent.putExtra("keyword", "");
			intent.putParcelableArrayListExtra("data", mDataList);
			startActivityForResult(intent, REQUEST_CODE_FOR_LIST);
			break;
		case R.id.scenic_tv:
			// Each category button reloads only when the category actually changes, using the
			// Baidu search or the service according to mIsCurrentCity.
			if (mType != 1) {
				mType = 1;
				if (mIsCurrentCity) {
					searchInCity();
				} else {
					loadData(mType);
				}
			}
			break;
		case R.id.hotel_tv:
			if (mType != 2) {
				mType = 2;
				if (mIsCurrentCity) {
					searchInCity();
				} else {
					loadData(mType);
				}
			}

			break;
		case R.id.restaurant_tv:
			if (mType != 3) {
				mType = 3;
				if (mIsCurrentCity) {
					searchInCity();
				} else {
					loadData(mType);
				}
			}
			break;
		case R.id.shopping_tv:
			if (mType != 4) {
				mType = 4;
				if (mIsCurrentCity) {
					searchInCity();
				} else {
					loadData(mType);
				}
			}
			break;
		case R.id.fun_tv:
			if (mType != 5) {
				mType = 5;
				if (mIsCurrentCity) {
					searchInCity();
				} else {
					loadData(mType);
				}
			}
			break;
		case R.id.location_btn:
			// FOLLOWING makes the camera track the location; only onCreateView sets NORMAL, when a
			// fresh view is built.
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
			break;
		}

	}

	private void toMerchantDetils(String id, String code) {
		LogUtils.i("toMerchantDetils");
		Intent intent;
		// The detail screen is chosen by the shown place's own type, or by the active category,
		// mType, for a place that has none. Its extras differ per screen: hotels take hotel_id and
		// a stay window, and the others take id, and code for types 3 to 5.
		switch (mCurrentData.getType() > 0 ? mCurrentData.getType() : mType) {
		case 1:
			intent = new Intent(getActivity(), ScenicDetailActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);

			break;
		case 2:
			intent = new Intent(getActivity(), HotelDetailActivity.class);
			intent.putExtra("hotel_id", id);
			intent.putExtra("start_time", Utils.getTime(System.currentTimeMillis()));
			// The stay runs from now to exactly 24 hours later, both formatted by Utils.getTime.
			intent.putExtra("end_time", Utils.getTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
			startActivity(intent);

			break;
		case 3:
			intent = new Intent(getActivity(), RestaurantDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("code", code);
			startActivity(intent);
			break;
		case 4:
			intent = new Intent(getActivity(), ShoppingDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("code", code);
			startActivity(intent);
			break;
		case 5:
			intent = new Intent(getActivity(), FunDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("code", code);
			startActivity(intent);
			break;
		// A type outside 1 to 5 opens no screen.
		default:
			break;
		}
	}

	private void callMerchant(String telephone) {
		LogUtils.i("callMerchant---telephone = " + telephone);
		// ACTION_CALL dials straight away rather than opening the dialer, which requires the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telephone));
		startActivity(intent);
	}

	private void addInfosOverlay() {
		// Clears every overlay first, so the map holds only the markers for the current mDataList.
		mBaiduMap.clear();
		for (int i = 0; i < mDataList.size(); i++) {
			SearchEntity item = mDataList.get(i);
			// Icons follow list position, not the count of drawn markers: if entry 2 lacks
			// coordinates it is skipped, and entry 3 still gets icon 3.
			BitmapDescriptor bd = getBitmapDescriptor(i + 1);
			addMarker(item.getLatitude(), item.getLongitude(), item, bd);
		}
		// Centres on the first entry that has coordinates; with none the map stays where it is.
		for (SearchEntity item : mDataList) {
			if (!TextUtils.isEmpty(item.getLatitude()) && !TextUtils.isEmpty(item.getLongitude())) {
				LatLng latLng = new LatLng(Double.parseDouble(item.getLatitude()), Double
						.parseDouble(item.getLongitude()));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 15), 1000);
				break;
			}
		}
		// The list button becomes visible once a result set has been drawn.
		mListBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Positions 1 to 10 map to the numbered icons; any other position gets the plain bd icon.
	 */
	private BitmapDescriptor getBitmapDescriptor(int position) {
		BitmapDescriptor bitmapDescriptor;
		switch (position) {
		case 1:
			bitmapDescriptor = bdA;
			break;
		case 2:
			bitmapDescriptor = bdB;
			break;
		case 3:
			bitmapDescriptor = bdC;
			break;
		case 4:
			bitmapDescriptor = bdD;
			break;
		case 5:
			bitmapDescriptor = bdE;
			break;
		case 6:
			bitmapDescriptor = bdF;
			break;
		case 7:
			bitmapDescriptor = bdG;
			break;
		case 8:
			bitmapDescriptor = bdH;
			break;
		case 9:
			bitmapDescriptor = bdI;
			break;
		case 10:
			bitmapDescriptor = bdJ;
			break;
		default:
			bitmapDescriptor = bd;
			break;
		}
		return bitmapDescriptor;
	}

	private void addMarker(String latitude, String longitude, Parcelable item, BitmapDescriptor bd) {
		// Entries without both coordinates get no marker; non-numeric strings make parseDouble
		// throw NumberFormatException.
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			return;
		}
		LatLng latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
		// All markers share z-index 5, so none is drawn above another by order of importance.
		OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(bd).zIndex(5);
		Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);
		Bundle bundle = new Bundle();
		// The entity travels with the marker, and onMarkerClick reads it back under the same
		// "info" key.
		bundle.putParcelable("info", item);
		marker.setExtraInfo(bundle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("onActivityResult---requestCode = " + requestCode);
		LogUtils.i("onActivityResult---resultCode = " + resultCode);
		// Both results replace mDataList with the returned list and redraw; a cancelled result or
		// another request code skips this part.
		if (requestCode == REQUEST_CODE_FOR_LIST && resultCode == Activity.RESULT_OK) {
			mCurrentPage = data.getIntExtra("current_page", mCurrentPage);
			mPageCount = data.getIntExtra("page_count", mPageCount);
			mDataList = data.getParcelableArrayListExtra("data");
			addInfosOverlay();
		} else if (requestCode == REQUEST_CODE_FOR_SEARCH && resultCode == Activity.RESULT_OK) {
			mCurrentPage = data.getIntExtra("current_page", mCurrentPage);
			mPageCount = data.getIntExtra("page_count", mPageCount);
			mDataList = data.getParcelableArrayListExtra("data");
			LogUtils.i("onActivityResult---mCurrentPage = " + mCurrentPage);
			LogUtils.i("onActivityResult---mPageCount = " + mPageCount);
			LogUtils.i("onActivityResult---mDataList = " + mDataList);
			addInfosOverlay();
		}

		// Runs for every result, cancelled ones included, so the category menu is showing after
		// any return.
		mMenuLayout.setVisibility(View.VISIBLE);
		mMerchantInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * Asks the service, with paramFlag 7, for up to PAGE_SIZE entries near the current location
	 * whose names match the comma-joined keywords; the reply goes to prepareCheckData.
	 */
	private void checkBaiduData(String keyword) {
		LogUtils.i("keyword = " + keyword);

		DataLoader dataLoader = new DataLoader(getActivity(), LOADER_DATA_FOR_CHECK,
				"http://www.citymap.example/Content/Handler/Map/MapHandler_New.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("paramFlag", "7");
		params.addQueryStringParameter("pagesize", String.valueOf(PAGE_SIZE));
		params.addQueryStringParameter("startIndex", "0");
		params.addQueryStringParameter("nearby", String.valueOf(1));
		params.addQueryStringParameter("x", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		params.addQueryStringParameter("y", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		params.addQueryStringParameter("keywords", keyword);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/** 准备数据 */
	private void prepareCheckData(String result) throws JSONException {
		result.replaceAll("\\\"", "\"");
		result.replace("\"Data\":\"", "\"Data\":");
		result.replace("}]}\"", "}]}");
		// For each service entry the first mDataList entry with the same name receives id, code,
		// type, distance and image; entries that are not matched keep only their Baidu fields.
		JSONObject jsonObject = new JSONObject(result);
		if ("true".equals(jsonObject.getString("isSucceed"))) {
			JSONArray json_list = new JSONObject(jsonObject.getString("Data")).getJSONArray("MapInfoList");
			LogUtils.i("json_list.length() = " + json_list.length());
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					LogUtils.i("i = " + i);
					JSONObject searchObject = (JSONObject) json_list.get(i);
					String name = searchObject.getString("CnName");
					// The break means only the first entry with a given name is updated, so a
					// second place with the same name stays unmatched.
					for (SearchEntity search : mDataList) {
						LogUtils.i("name = " + name);
						LogUtils.i("search.getName() = " + search.getName());
						if (name.equals(search.getName())) {
							search.setId(searchObject.getString("ID"));
							String code = searchObject.getString("Code");
							search.setCode(code);
							// Same prefix mapping as in prepareTypeData: JQ 1, JD 2, CT 3, GW 4,
							// YL 5, anything else 1.
							int type = 1;
							if (code.startsWith("JQ")) {
								type = 1;
							} else if (code.startsWith("JD")) {
								type = 2;
							} else if (code.startsWith("CT")) {
								type = 3;
							} else if (code.startsWith("GW")) {
								type = 4;
							} else if (code.startsWith("YL")) {
								type = 5;
							}
							search.setType(type);

							LogUtils.i("distance = " + searchObject.getString("Distance"));
							search.setDistance(searchObject.getString("Distance"));
							search.setImgPath(searchObject.getString("Small_Image"));
							break;
						}
					}
				}

			}
		}
		LogUtils.i("mDataList = " + mDataList);
		// The redraw happens even when isSucceed is not "true", so the Baidu entries are still
		// shown without ids or distances.
		addInfosOverlay();
	}

	/**
	 * Returns the Baidu search keyword for a category; a type outside 1 to 5 falls back to the
	 * keyword of type 1.
	 */
	private String getTypeKeyword(int type) {
		String keyword = "景点";
		switch (type) {
		case 1:
			keyword = "景点";
			break;
		case 2:
			keyword = "酒店";
			break;
		case 3:
			keyword = "餐饮";
			break;
		case 4:
			keyword = "购物";
			break;
		case 5:
			keyword = "娱乐";
			break;

		default:
			break;
		}
		return keyword;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView is created in code, so its resume and pause must be forwarded from the
		// fragment lifecycle.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mPoiSearch is created in onActivityCreated and is released here with the view, as is
		// the map view made in onCreateView.
		mPoiSearch.destroy();
		mMapView.onDestroy();
	}
}
