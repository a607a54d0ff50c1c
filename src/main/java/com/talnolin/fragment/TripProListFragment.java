/*
 * Shows a paged, pull-to-refresh list of trip projects of one type inside AddTripProActivity, with
 * the data fetched from the travel plan handler. onCreateView connects the list listeners, binds
 * the adapter to mDataList, creates the list loader and requests page 1. Each reply goes through
 * prepareData, which appends rows to mDataList and tracks whether the last page has been reached.
 * Refresh and refreshByFilter clear the rows and restart at page 1, while load-more moves forward
 * one page at a time. Tapping a row starts a separate LOAD_DATA_FOR_ID request, and its reply
 * opens the detail screen that mType selects.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.talnolin.Travel.AddTripProActivity;
import com.talnolin.Travel.FunDetailActivity;
import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.RestaurantDetailActivity;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.Travel.ShoppingDetailActivity;
import com.talnolin.adapter.AddTripAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.Entity;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.HandyRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class TripProListFragment extends Fragment implements DataLoader.OnCompletedListener, HandyRefreshListView.OnRefreshListener, HandyRefreshListView.OnCancelListener, HandyRefreshListView.OnLoadMoreListener{
	
	public BaseAdapter mAdapter;
	public DataLoader mDataLoader;
	private MultiStateView mMultiStateView;
	/**
	 * Each key is a column expression that loadData turns into a filter clause; refreshByFilter
	 * replaces the whole map instead of merging into it.
	 */
	public HashMap<String, String> mFilterMap = new HashMap<String, String>();
	public HandyRefreshListView mListView;
	/**
	 * One-based page index sent as pageIndex; prepareData steps it back by one when a page comes
	 * back empty.
	 */
	public int mCurrentPage = 1;
	/**
	 * Used only to detect the last page: a reply with fewer rows than this ends paging. It is not
	 * sent with the request.
	 */
	public int mPageSize = 10;
	public List<Entity> mDataList = new ArrayList<Entity>();
	/**
	 * Loader ids that onCompletedSucceed switches on to tell a list page from a row lookup.
	 */
	private static final int LOAD_DATA_FOR_LIST = 0;
	private static final int LOAD_DATA_FOR_ID = 1;
	private int mType;
	/**
	 * projectId of the last tapped row, stored before the lookup starts and sent as the "code"
	 * extra for food, amusement and business details.
	 */
	private String mOnClickCode;
	private boolean mIsLastPage;
	
	/**
	 * Needed when the framework recreates the fragment; the type then comes from the saved
	 * arguments in onCreate.
	 */
	public TripProListFragment() {
	}

	/**
	 * Also puts the type into the arguments so it survives recreation.
	 */
	public TripProListFragment(int type){
		mType = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments that hold "type", so the fragment must be created through the typed
		// constructor.
		mType = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_refresh_list_view, container, false);
		mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		mListView = (HandyRefreshListView) view.findViewById(R.id.refresh_listview);
		mListView.setOnCancelListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		// The adapter needs mListView to exist, and loadData needs mDataLoader, so these three
		// steps must run in this order.
		setListAdapter();
		newDataLoader();
		loadData();
		return view;
	}
	
	protected void newDataLoader() {
		mDataLoader = new DataLoader(getActivity(), LOAD_DATA_FOR_LIST,
				"http://travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}
	
	protected void loadData() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("calltype", "T_9");
		String filterString = "";
		// Every filter entry adds an " and …" clause to the string the server receives as
		// "filter".
		Iterator<Map.Entry<String, String>> iter = mFilterMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter
					.next();
			String key = entry.getKey();
			String value = entry.getValue();
			// {"AttractionsType":"park"} gives " and AttractionsType like'%park%'"; an empty value
			// falls through to the equality branch.
			if ("AttractionsType".equals(key) && !TextUtils.isEmpty(value)) {
				filterString += " and " + key + " like'%" + value + "%'";
			} else if ("isnull(price,0)".equals(key)
					&& !TextUtils.isEmpty(value)) {
				// The price value is expected in "low-high" form, e.g. "100-200" gives " and
				// isnull(price,0) between 100 and 200".
				String[] prices = value.split("-");
				filterString += " and " + key + " between " + prices[0]
						+ " and " + prices[1];
			} else {
				// Any other key becomes an equality test, e.g. {"district":"A"} gives " and
				// district='A'".
				filterString += " and " + key + "='" + value + "'";
			}
		}
		// Uses mCurrentPage as the page, so callers set it before calling.
		params.addQueryStringParameter("jsonParm",
				getJsonParm(filterString, mCurrentPage));
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String str) {
		switch (id) {
		case LOAD_DATA_FOR_LIST:
			try {
				JSONObject jsonObject = new JSONObject(str);
				prepareData(jsonObject);
				// prepareData has only appended rows, so the adapter is told to redraw afterwards.
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case LOAD_DATA_FOR_ID:
			// Open the detail screen matching this list's project type
			try {
				if (mType == AddTripProActivity.TYPE_SCENIC) {
					Intent intent = new Intent(getActivity(),
							ScenicDetailActivity.class);
					// The reply body itself is used as the detail id.
					intent.putExtra("id", str);
					startActivity(intent);
				} else if (AddTripProActivity.TYPE_HOTEL == mType) {
					Intent intent = new Intent(getActivity(),
							HotelDetailActivity.class);
					intent.putExtra("hotel_id", str);		
					intent.putExtra("start_time", Utils.getTime(System.currentTimeMillis()));
					// 24*60*60*1000 = 86,400,000 ms, so the hotel screen opens with a stay from
					// now until the same time tomorrow.
					intent.putExtra("end_time", Utils.getTime(System.currentTimeMillis()+24*60*60*1000));
					
					startActivity(intent);
				} else if (AddTripProActivity.TYPE_FOOD == mType) {
					Intent intent = new Intent(getActivity(),
							RestaurantDetailActivity.class);
					intent.putExtra("id", str);
					intent.putExtra("code", mOnClickCode);
					startActivity(intent);
				} else if (AddTripProActivity.TYPE_AMUSEMENT == mType) {
					Intent intent = new Intent(getActivity(),
							FunDetailActivity.class);
					intent.putExtra("id", str);
					intent.putExtra("code", mOnClickCode);
					startActivity(intent);
				} else if (AddTripProActivity.TYPE_BUSINESS == mType) {
					Intent intent = new Intent(getActivity(),
							ShoppingDetailActivity.class);
					intent.putExtra("id", str);
					intent.putExtra("code", mOnClickCode);
					startActivity(intent);
				} 
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCompletedFailed(int id, String str) {
		// Either request id ends up here, so a failed row lookup also switches the list to the
		// error state.
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}
	
	@Override
	public void onLoadMore() {
		if (!mIsLastPage) {
			mCurrentPage += 1;
			loadData();
		} else {
			// When the last page is already known, sets the list's completion flag and stops the
			// load-more indicator without sending a request.
			mListView.COMPLETION_OF_THE_LOAD = 1;
			mListView.stopLoadMore();
		}
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onRefresh() {
		// Clears the rows before the request so the first reply counts as an empty list and sets
		// the content or empty state.
		mDataList.clear();
		mAdapter.notifyDataSetChanged();
		mCurrentPage = 1;
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		loadData();
	}
	
	public void setLoadingStatus(){
		// Guards calls that arrive before onCreateView has created the state view.
		if(mMultiStateView != null){
			mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
		}
	}
	
	protected void prepareData(JSONObject jsonObject){
		try{
			// Each type requires its own lookup objects in the reply; if one is missing, a
			// JSONException skips the whole page.
			if (mType == AddTripProActivity.TYPE_SCENIC) {
				jsonObject.getJSONObject("attractionsStars");
				jsonObject.getJSONObject("attractionsTypes");
			} else if (AddTripProActivity.TYPE_HOTEL == mType) {
				jsonObject.getJSONObject("hotelStars");
			} else if (AddTripProActivity.TYPE_FOOD == mType) {
				jsonObject.getJSONObject("restaurantTypes");
			} else if (AddTripProActivity.TYPE_BUSINESS == mType) {
				jsonObject.getJSONObject("shopTypes");
				jsonObject.getJSONObject("areas");
			} else if (AddTripProActivity.TYPE_AMUSEMENT == mType) {
				jsonObject.getJSONObject("entermentTypes");
				jsonObject.getJSONObject("areas");
			}
		    JSONArray resultList = jsonObject.getJSONArray("projects4page");	   
		    int len = resultList.length();
			// With mPageSize 10, a reply of 10 rows allows more pages and 4 rows is the last page.
			// A reply of 0 rows is also the last page and moves e.g. page 3 back to 2, so the
			// index stays on the last page that had rows.
			if(len == 0){
				mIsLastPage = true;
				mCurrentPage -= 1;
			}else if(len < mPageSize){
				mIsLastPage = true;
			}else{
				mIsLastPage = false;
			}
			// The view state changes only while the list is empty, which is the first page after a
			// reset.
			if(mDataList.size() == 0){
				if(len != 0){
					mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
				}else{
					mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
				}
			}
			for (int i = 0; i < resultList.length(); i++) {
				JSONObject resultJson = resultList.getJSONObject(i);
				JourneyItemEntity item = new JourneyItemEntity();
				item.setCode(resultJson.getString("projectId"));
				item.setName(resultJson.getString("projectName"));
				item.setType(resultJson.getString("projectType"));
				item.setProShortName(resultJson.getString("projectShortName"));
				item.setPlayAddress(resultJson.getString("address"));
				item.setPlayCost(resultJson.getString("price"));
				item.setPlayTime(resultJson.getString("time"));
				item.setPhone(resultJson.getString("phone"));
				String img = resultJson.getString("img");
				// The literal text "null" counts as a missing image, the same as an empty string.
				if (TextUtils.isEmpty(img) || "null".equals(img)) {
					item.setImageUrl("");
				} else {
					if (img.startsWith("/Smart")) {
						item.setImageUrl(img);
					} else if (img.startsWith("http")) {
						// indexOf("") is 0, so the full http address is kept; an image starting
						// with neither prefix leaves the URL unset.
						int num = img.indexOf("");
						String str = img.substring(num);
						item.setImageUrl(str);
					}
				}
				item.setDistrict(resultJson.getString("district"));
				item.setLatitude(resultJson.getString("latitude"));
				item.setLongitude(resultJson.getString("longitude"));
				String remark = resultJson.getString("remark");
				if (TextUtils.isEmpty(remark) || "null".equals(remark)) {
					item.setRemark("");
				} else {
					item.setRemark(remark);
				}
				// These rows are not placed in a plan yet, so the plan fields stay blank and the
				// row is marked as not a parent title.
				item.setPx("");
				item.setPlanDayId("");
				item.setPlanProId("");
				item.setIsParentTitle("0");
				mDataList.add(item);
		    }
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void setListAdapter() {
		// Casts the host to AddTripProActivity, which must be the hosting activity; its selected
		// codes let the adapter mark rows that are already chosen.
		mAdapter = new AddTripAdapter((ApplicationContext) getActivity()
				.getApplication(), getActivity(), mDataList);
		((AddTripAdapter) mAdapter)
				.setNumberChangeLinstener((AddTripProActivity) getActivity());
		ArrayList<String> codeList = ((AddTripProActivity) getActivity())
				.getSelectedList();
		((AddTripAdapter) mAdapter).setExistCodeList(codeList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap creates its own loader so the lookup does not replace the list loader's
				// parameters.
				DataLoader dataLoader = new DataLoader(getActivity(),
						LOAD_DATA_FOR_ID, "http://travel.example/Content/Handler/Interface/TravelPlan/SmartTravelHandler.ashx");
				dataLoader.setOnCompletedListerner(TripProListFragment.this);
				JourneyItemEntity journeyItem = (JourneyItemEntity) parent.getItemAtPosition(position);
				mOnClickCode = journeyItem.getCode();
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("calltype",
						"T_10");
				// Sends the raw projectId, not the encoded JSON that list requests use.
				params.addQueryStringParameter("jsonParm", mOnClickCode);
				dataLoader.setRequestParams(params);
				dataLoader.startLoading();
			}
		});
	}
	
	// Builds the request JSON, URL-encodes it and then Base64-encodes the result
	private String getJsonParm(String filter, int pageIndex) {
		int userId = GlobalParameter.mCurrentUser.getUserId();
		LogUtils.i("getJsonParm---filter = " + filter);
		// With type 2, filter " and a='b'", user 5 and page 1 this gives {"type":"2","filter":"
		// and a='b'","userId":"5","pageIndex":"1"}, with every value quoted as a string.
		String parm = "{\"type\":\"" + mType + "\",\"filter\":\"" + filter
				+ "\",\"userId\":\"" + userId + "\",\"pageIndex\":\""
				+ pageIndex + "\"}";
		LogUtils.i("getJsonParm---parm = " + parm);
		String result = "";
		try {
			// If UTF-8 encoding fails, the empty result is returned.
			result = Base64.encode(URLEncoder.encode(parm, "UTF-8").getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.i("getJsonParm---result = " + result);
		return result;
	}
	
	public void refreshByFilter(HashMap<String, String> filterMap) {
		// Before onCreateView has built the adapter, the call does nothing and the filter is not
		// stored.
		if (mAdapter != null) {
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
			mFilterMap = filterMap;
			mCurrentPage = 1;
			loadData();
		}
	}
	
	public ArrayList<JourneyItemEntity> getSelectedList(){
		// Assumes setListAdapter has already run, since it casts and uses mAdapter directly.
		return ((AddTripAdapter) mAdapter).getSelectedList();
	}
}
