/*
 * Shows one page of places of one type in a pull-to-refresh list; refresh steps back a page and
 * load-more steps forward, each time clearing the list and loading the new page. loadData first
 * tries a per-type soft-reference cache keyed by page number. On a miss, place types query the map
 * handler over HTTP through DataLoader, whose JSON returns in onCompletedSucceed, while
 * TYPE_SEARCH runs a Baidu POI city search. POI results are then sent back to the same handler as
 * a comma-joined name list, and matching rows fill in ID, code, type and image. mDataList is the
 * adapter's own list, so each load fills it and the view-state code then notifies the adapter.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.talnolin.Travel.R;
import com.talnolin.adapter.SearchAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.HandyRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's check on non-default fragment constructors is silenced; a recreated instance goes through
 * the no-argument constructor and gets type, page and keyword back from the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class SearchListFragment extends Fragment implements DataLoader.OnCompletedListener,
		HandyRefreshListView.OnRefreshListener, HandyRefreshListView.OnCancelListener, HandyRefreshListView.OnLoadMoreListener{
	/**
	 * Loader ids let onCompletedSucceed route the place-list reply and the POI check reply to
	 * different parsers.
	 */
	private static final int LOADER_DATA_FOR_DATA = 0;
	private static final int LOADER_DATA_FOR_CHECK = 1;
	/**
	 * These values are sent as paramFlag and are also what typeOf returns for a code prefix.
	 */
	public static final int TYPE_SCENIC = 1; //景区
	public static final int TYPE_HOTEL = 2; //酒店
	public static final int TYPE_RESTAURANT = 3; //美食
	public static final int TYPE_SHOPPING = 4; //购物
	public static final int TYPE_FUN = 5; //娱乐
	public static final int TYPE_SEARCH = 6; //搜索
	
	/**
	 * Picks the cache map and the request path; a value outside 1 to 6 matches no cache case, so
	 * every load of it goes to the network.
	 */
	private int mType;
	
	private MultiStateView mMultiStateView;
	private HandyRefreshListView mListView;
	private BaseAdapter mAdapter;
	/**
	 * Zero-based page index, ten places per page.
	 */
	private int mCurrentPage;
	/**
	 * Number of pages; 0 makes every load show the empty state.
	 */
	private int mPageCount;
	
	public DataLoader mDataLoader;
	public ArrayList<SearchEntity> mDataList = new ArrayList<SearchEntity>();
	
	/**
	 * Keys are page numbers as strings. Soft references let the lists be reclaimed under memory
	 * pressure, after which get() returns null and loadData falls back to the network.
	 */
	private Map<String, SoftReference<ArrayList<SearchEntity>>> mRestaurantCache = new HashMap<String, SoftReference<ArrayList<SearchEntity>>>();
	private Map<String, SoftReference<ArrayList<SearchEntity>>> mHotelCache = new HashMap<String, SoftReference<ArrayList<SearchEntity>>>();
	private Map<String, SoftReference<ArrayList<SearchEntity>>> mScenicCache = new HashMap<String, SoftReference<ArrayList<SearchEntity>>>();
	private Map<String, SoftReference<ArrayList<SearchEntity>>> mFunCache = new HashMap<String, SoftReference<ArrayList<SearchEntity>>>();
	private Map<String, SoftReference<ArrayList<SearchEntity>>> mShoppingCache = new HashMap<String, SoftReference<ArrayList<SearchEntity>>>();
	private Map<String, SoftReference<ArrayList<SearchEntity>>> mSearchCache = new HashMap<String, SoftReference<ArrayList<SearchEntity>>>();
	
	private PoiSearch mPoiSearch;
	private String mKeyword;

	/**
	 * Field initializers run before this body, so poiListener is already set when it is registered
	 * here.
	 */
	public SearchListFragment() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
	}

	public SearchListFragment(int type, int currentPage, ArrayList<SearchEntity> data, int pageCount, String keyword) {
		this();
		mType = type;
		mCurrentPage = currentPage;
		mPageCount = pageCount;
		mKeyword = keyword;
		
		// The list passed in is cached under the starting page, so the first loadData shows it
		// without a request. A null or empty list triggers a network load instead, as in a
		// restored instance, which gets type, page and keyword back from its arguments.
		SoftReference<ArrayList<SearchEntity>> softList = new SoftReference<ArrayList<SearchEntity>>(data);
		addCache(softList, mCurrentPage);
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("page", currentPage);
		args.putString("keyword", keyword);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments hold no page count, so a restored instance keeps mPageCount at 0 until a
		// load sets it.
		mType = getArguments().getInt("type");
		mCurrentPage = getArguments().getInt("page");
		mKeyword = getArguments().getString("keyword");
	}
	
	/**
	 * The first list stored for a page wins; a later call with the same page is ignored. Only the
	 * constructor calls this, so pages fetched later are not stored.
	 */
	private void addCache(SoftReference<ArrayList<SearchEntity>> softList, int page) {
		switch (mType) {
			case TYPE_SCENIC: {
				if(!mScenicCache.containsKey(String.valueOf(page))) {
					mScenicCache.put(String.valueOf(page), softList);
				}
			} break;
			case TYPE_HOTEL: {
				if(!mHotelCache.containsKey(String.valueOf(page))) {
					mHotelCache.put(String.valueOf(page), softList);
				}
			} break;
			case TYPE_RESTAURANT: {
				if(!mRestaurantCache.containsKey(String.valueOf(page))) {
					mRestaurantCache.put(String.valueOf(page), softList);
				}
			} break;
			case TYPE_SHOPPING: {
				if(!mShoppingCache.containsKey(String.valueOf(page))) {
					mShoppingCache.put(String.valueOf(page), softList);
				}
			} break;
			case TYPE_FUN: {
				if(!mFunCache.containsKey(String.valueOf(page))) {
					mFunCache.put(String.valueOf(page), softList);
				}
			} break;
			case TYPE_SEARCH: {
				if(!mSearchCache.containsKey(String.valueOf(page))) {
					mSearchCache.put(String.valueOf(page), softList);
				}
			} break;
		}
	}
	
	private boolean hasCache(int page) {
		boolean hasCache = false;
		switch (mType) {
			case TYPE_SCENIC: {
				hasCache = mScenicCache.containsKey(String.valueOf(page));
			} break;
			case TYPE_HOTEL: {
				hasCache = mHotelCache.containsKey(String.valueOf(page));
			} break;
			case TYPE_RESTAURANT: {
				hasCache = mRestaurantCache.containsKey(String.valueOf(page));
			} break;
			case TYPE_SHOPPING: {
				hasCache = mShoppingCache.containsKey(String.valueOf(page));
			} break;
			case TYPE_FUN: {
				hasCache = mFunCache.containsKey(String.valueOf(page));
			} break;
			case TYPE_SEARCH: {
				hasCache = mSearchCache.containsKey(String.valueOf(page));
			} break;
		}
		return hasCache;
	}
	
	/**
	 * Callers check hasCache first; the result is null once the soft reference has been cleared.
	 */
	private ArrayList<SearchEntity> getCache(int page) {
		ArrayList<SearchEntity> dataList = null;
		switch (mType) {
			case TYPE_SCENIC: {
				dataList = mScenicCache.get(String.valueOf(page)).get();
			} break;
			case TYPE_HOTEL: {
				dataList = mHotelCache.get(String.valueOf(page)).get();
			} break;
			case TYPE_RESTAURANT: {
				dataList = mRestaurantCache.get(String.valueOf(page)).get();
			} break;
			case TYPE_SHOPPING: {
				dataList = mShoppingCache.get(String.valueOf(page)).get();
			} break;
			case TYPE_FUN: {
				dataList = mFunCache.get(String.valueOf(page)).get();
			} break;
			case TYPE_SEARCH: {
				dataList = mSearchCache.get(String.valueOf(page)).get();
			} break;
		}
		return dataList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refresh_list_view, container, false);
		mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		mListView = (HandyRefreshListView) view.findViewById(R.id.refresh_listview);
		mListView.setOnCancelListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setDivider(null);
        mListView.setDividerHeight(20);
        
        mAdapter = new SearchAdapter((ApplicationContext)getActivity().getApplication(), getActivity(), mDataList);
        mListView.setAdapter(mAdapter);
		
		setListAdapter();
		newDataLoader();
		// loadData needs mDataLoader, so newDataLoader must run first.
		loadData();
		
		return view;
	}

	public void newDataLoader() {
		mDataLoader = new DataLoader(getActivity(), LOADER_DATA_FOR_DATA,
				"http://www.city-guide.example/Content/Handler/Map/MapHandler_New.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}
	
	private void loadData() {
		// LOADING is set before any branch; each path replaces it only when its data is ready.
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		boolean hasCache = hasCache(mCurrentPage);
		LogUtils.i("loadData---hasCache = " + hasCache);
		if(hasCache) {
			ArrayList<SearchEntity> dataList = getCache(mCurrentPage);
			LogUtils.i("loadData---dataList = " + dataList);
			// A cleared or empty cached list counts as a miss and is fetched again.
			if(dataList != null && dataList.size() > 0) {
				mDataList.addAll(dataList);
				LogUtils.i("loadData---mCurrentPage = " + mCurrentPage);
				LogUtils.i("loadData---mPageCount = " + mPageCount);
				// With a page count of 0 the cached rows stay in mDataList but the empty state is
				// shown.
				if(mPageCount == 0) {
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				} else {
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
					mAdapter.notifyDataSetChanged();
					mListView.onRefreshComplete();
				}
			} else {
				loadNetworkData();
			}
		} else {
			loadNetworkData();
		}
	}
	
	private void loadNetworkData() {
		if(mType != TYPE_SEARCH) {
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("paramFlag", String.valueOf(mType));
			// Page 2 sends startIndex 21 and pagesize 30, so pagesize grows with the page rather
			// than staying at 10.
			params.addQueryStringParameter("pagesize", String.valueOf(mCurrentPage * 10 + 10));
			params.addQueryStringParameter("startIndex", String.valueOf(mCurrentPage * 10 + 1));
			params.addQueryStringParameter("nearby", String.valueOf(1));
			// Both request types are limited to places near the current location kept in
			// GlobalParameter.
			params.addQueryStringParameter("x", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
			params.addQueryStringParameter("y", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
			mDataLoader.setRequestParams(params);
			mDataLoader.startLoading();
		} else {
			// The search runs in one fixed city with ten results per page; the reply arrives
			// asynchronously in poiListener.
			mPoiSearch.searchInCity(new PoiCitySearchOption()
			.city("武汉市")
			.keyword(mKeyword)
			.pageCapacity(10)
			.pageNum(mCurrentPage));
		}
		
	}

	private void setListAdapter() {
		mAdapter = new SearchAdapter((ApplicationContext)getActivity().getApplication(), getActivity(), mDataList);
        mListView.setAdapter(mAdapter);
	}

	@Override
	public void onLoadMore() {
		// With 3 pages, load-more from page 1 loads page 2, and from page 2 it stops, since 3 is
		// not below 3.
		if (mCurrentPage + 1 < mPageCount) {
			mDataList.clear();
			mCurrentPage++;
			loadData();
		} else {
			// Marks the list as fully loaded before the footer stops.
			mListView.COMPLETION_OF_THE_LOAD = 1;
			mListView.stopLoadMore();	
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onRefresh() {
		LogUtils.i("onRefresh---mCurrentPage = " + mCurrentPage);
		// Refresh goes back one page instead of reloading; on page 0 it only ends the pull
		// gesture.
		if (mCurrentPage > 0) {
			mDataList.clear();
			mCurrentPage--;
			loadData();
		} else {
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			switch(id) {
				case LOADER_DATA_FOR_DATA : {
					prepareLoadData(result);
				} break;
				case LOADER_DATA_FOR_CHECK : {
					prepareCheckData(result);
				} break;
			}
		} catch (JSONException e) {
			// A parse error is only printed, so the view keeps its LOADING state.
			e.printStackTrace();
		}
	}
	
	private void prepareLoadData(String result) throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// On a reply whose isSucceed is not "true", mPageCount keeps its earlier value and decides
		// the view state below.
		if ("true".equals(jsonObject.getString("isSucceed"))) {
			int executeCount = Integer.parseInt(jsonObject.getString("ExecuteCount"));
			// Rounded up: an ExecuteCount of 25 gives 3 pages, and 0 gives 0, which shows the empty
			// state below.
			mPageCount = (executeCount + 9) / 10;
			JSONObject jsonData = new JSONObject(jsonObject.getString("Data"));
			JSONArray json_list = jsonData.getJSONArray("MapInfoList");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					JSONObject placeObject = (JSONObject) json_list.get(i);
					SearchEntity search = new SearchEntity();
					search.setId(placeObject.getString("ID"));
					String code = placeObject.getString("Code");
					search.setCode(code);
					
					// The type comes from the code's prefix, not from the type that was requested.
					search.setType(typeOf(code));
					search.setName(placeObject.getString("CnName"));
					search.setPrice(placeObject.getString("Expense"));
					search.setImgPath(placeObject.getString("Small_Image"));
					search.setDistrict(placeObject.getString("District"));
					search.setDistance(placeObject.getString("Distance"));
					search.setAddress(placeObject.getString("Address"));
					search.setLatitude(placeObject.getString("Latitude"));
					search.setLongitude(placeObject.getString("Longitude"));
					search.setTelephone(placeObject.getString("TelePhone"));
					mDataList.add(search);
				}
			}
		}
		
		if(mPageCount == 0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// Scrolls back to the first row, since the list now holds a different page.
			mListView.requestFocusFromTouch();
			mListView.setSelection(0);
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {
	}
	
	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			LogUtils.i("onGetPoiResult---result = " + result);
			if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
				// The search result's page count and page number replace the local ones, so later
				// paging follows the result.
				mPageCount = result.getTotalPageNum();
				mCurrentPage = result.getCurrentPageNum();
				LogUtils.i("onGetPoiResult---CurrentPageCapacity = " + result.getCurrentPageCapacity());
				LogUtils.i("onGetPoiResult---TotalPoiNum = " + result.getTotalPoiNum());
				LogUtils.i("onGetPoiResult---mPageCount = " + mPageCount);
				LogUtils.i("onGetPoiResult---mCurrentPage = " + mCurrentPage);
				
				StringBuilder keyword = new StringBuilder();
				for (PoiInfo poi : result.getAllPoi()) {
					SearchEntity search = new SearchEntity();
					search.setName(poi.name);
					search.setAddress(poi.address);
					search.setTelephone(poi.phoneNum);
					search.setLatitude(String.valueOf(poi.location.latitude));
					search.setLongitude(String.valueOf(poi.location.longitude));
					
					LogUtils.i("name = " + poi.name);
					LogUtils.i("address = " + poi.address);
					LogUtils.i("phoneNum = " + poi.phoneNum);
					LogUtils.i("uid = " + poi.uid);
					LogUtils.i("latitude = " + poi.location.latitude);
					LogUtils.i("longitude = " + poi.location.longitude);
					LogUtils.i("type = " + poi.type);
					
					// Names are joined as "A,B,C": the trailing comma is removed below before the
					// check request.
					keyword.append(poi.name);
					keyword.append(",");
					mDataList.add(search);
				}
				
				if(keyword.length() > 0) {
					keyword.delete(keyword.length() - 1, keyword.length());
					// The list is only shown once this check request answers, because
					// prepareCheckData sets the view state. The POIs are already in mDataList at
					// this point.
					checkBaiduData(keyword.toString());
				}
				return;
			}
			
			// Shown both for a null result and for any error code.
			Toast.makeText(getActivity(), "未搜索到内容", Toast
				.LENGTH_SHORT).show();
		}
		
		// Detail results are not used by this screen.
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			if (result != null
				&& result.error != SearchResult.ERRORNO.NO_ERROR) {
			}
		}
	};
	
	public int getCurrentPage() {
		return mCurrentPage;
	}
	
	public int getPageCount() {
		return mPageCount;
	}
	
	/**
	 * Returns the adapter's own list, so callers see and change the displayed rows.
	 */
	public ArrayList<SearchEntity> getData() {
		return mDataList;
	}
	
	private void checkBaiduData(String keyword) {
		LogUtils.i("keyword = " + keyword);
		// A separate loader with the check id, so its reply goes to prepareCheckData and leaves
		// mDataLoader free for page loads.
		DataLoader dataLoader = new DataLoader(getActivity(), LOADER_DATA_FOR_CHECK,
				"http://www.city-guide.example/Content/Handler/Map/MapHandler_New.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// paramFlag 7 asks the handler to look places up by the keywords list, starting at index 0
		// with at most ten rows.
		params.addQueryStringParameter("paramFlag", "7");
		params.addQueryStringParameter("pagesize", String.valueOf(10));
		params.addQueryStringParameter("startIndex", "0");
		params.addQueryStringParameter("keywords", keyword);
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}
	
	private void prepareCheckData(String result) throws JSONException {
		result.replaceAll("\\\"", "\"");
		result.replace("\"Data\":\"", "\"Data\":");
		result.replace("}]}\"", "}]}");
		JSONObject jsonObject = new JSONObject(result);
		if ("true".equals(jsonObject.getString("isSucceed"))) {
			Integer.parseInt(jsonObject.getString("ExecuteCount"));
			JSONObject jsonData = new JSONObject(jsonObject.getString("Data"));
			JSONArray json_list = jsonData.getJSONArray("MapInfoList");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					LogUtils.i("i = " + i);
					JSONObject placeObject = (JSONObject) json_list.get(i);
					String name = placeObject.getString("CnName");
					// Each server row fills only the first entity with the same name; later
					// entities with that name keep the POI data only, and rows with no match are
					// ignored.
					for (SearchEntity search : mDataList) {
						LogUtils.i("name = " + name);
						LogUtils.i("search.getName() = " + search.getName());
						if(name.equals(search.getName())) {
							search.setId(placeObject.getString("ID"));
							search.setCode(placeObject.getString("Code"));
							search.setType(typeOf(search.getCode()));
							search.setImgPath(placeObject.getString("Small_Image"));
							break;
						}
					}
				}
			}
			LogUtils.i("mDataList = " + mDataList);
		}
		
		// A failed check leaves the places without the server's ID and code, but they are shown.
		if(mPageCount == 0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	/** The merchant type a place's code prefix tells. */
	private static int typeOf(String code) {
		// Scenic is the default, so a code like "XX01" with no known prefix is treated as a scenic
		// spot.
		int type = TYPE_SCENIC;
		if(code.startsWith("JQ")) {
			type = TYPE_SCENIC;
		} else if(code.startsWith("JD")) {
			type = TYPE_HOTEL;
		} else if(code.startsWith("CT")) {
			type = TYPE_RESTAURANT;
		} else if(code.startsWith("GW")) {
			type = TYPE_SHOPPING;
		} else if(code.startsWith("YL")) {
			type = TYPE_FUN;
		}
		return type;
	}
}
