/*
 * Shows a paged list of entertainment places fetched from a server and sorted by score, price or
 * distance, depending on the type. Each constructor that takes a type stores the type and
 * coordinates both in a filter map and in the fragment arguments. onCreate refills the map from
 * those arguments when it is empty, as it is for an instance built with the empty constructor.
 * loadData turns the filter map and the inherited page counters into request parameters and starts
 * the loader made by newDataLoader. prepareData appends parsed items to mDataList, which
 * setListAdapter binds, and refreshByFilter swaps the filters and restarts from page 1.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.FunDetailActivity;
import com.talnolin.adapter.FunAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.FunEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunListFragment extends RefreshListFragment {
	/**
	 * Request id handed to the DataLoader for this list's load.
	 */
	private static final int LOAD_FUN_LIST_ID = 1;

	/**
	 * Sort types: mType decides which order field of the condition gets "asc".
	 */
	public final static int TYPE_SCORE = 0;
	public final static int TYPE_PRICE = 1;
	public final static int TYPE_DISTANCE = 2;

	private int mType;

	/**
	 * Keys read by loadData are EntertainmentType, District, LongitudeNow and LatitudeNow.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	/**
	 * Leaves the type at 0 and the map empty, so onCreate takes both from getArguments().
	 */
	public FunListFragment() {
	}

	public FunListFragment(int type) {
		super();
		this.mType = type;
		// Coordinates are read from GlobalParameter.mCurrentLocation once, here, not each time
		// data loads.
		mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		// Copying the values into the arguments lets onCreate recover them in an instance built
		// with the empty constructor.
		keepArguments(mType, mFilterMap.get("LongitudeNow"), mFilterMap.get("LatitudeNow"));
	}
	
	public FunListFragment(int type,String longitude,String latitude) {
		super();
		this.mType = type;
		mFilterMap.put("LongitudeNow", longitude);
		mFilterMap.put("LatitudeNow", latitude);
		keepArguments(mType, longitude, latitude);
	}

	/** Keeps the type and the coordinates for a list the system makes again. */
	private void keepArguments(int type, String longitude, String latitude) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("longitude", longitude);
		args.putString("latitude", latitude);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is always taken from the arguments, overriding the field.
		mType = getArguments().getInt("type");
		// Only an instance with an empty map refills it here, and filters later set by
		// refreshByFilter are not kept in the arguments.
		if (mFilterMap.isEmpty()) {
			mFilterMap.put("LongitudeNow", getArguments().getString("longitude"));
			mFilterMap.put("LatitudeNow", getArguments().getString("latitude"));
		}
	}

	@Override
	public void newDataLoader() {
		mDataLoader = new DataLoader(getActivity(), LOAD_FUN_LIST_ID,
				"http://www.citytour.example/Content/Handler/MobileApp/MobileHandler.ashx");
		// The loader reports completion back to this fragment.
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		// A missing filter key falls back to an empty string, so the server receives "" for it.
		String entertainmentType = "";
		if (mFilterMap.containsKey("EntertainmentType")) {
			entertainmentType = mFilterMap.get("EntertainmentType");
		}

		String district = "";
		if (mFilterMap.containsKey("District")) {
			district = mFilterMap.get("District");
		}

		String longitudeNow = "";
		if (mFilterMap.containsKey("LongitudeNow")) {
			longitudeNow = mFilterMap.get("LongitudeNow");
		}

		String latitudeNow = "";
		if (mFilterMap.containsKey("LatitudeNow")) {
			latitudeNow = mFilterMap.get("LatitudeNow");
		}

		LogUtils.i("loadData---entertainmentType = " + entertainmentType);
		LogUtils.i("loadData---district = " + district);

		RequestParams params = new RequestParams();
		// These fixed parameters ask for the Entertainment data type in its List category on every
		// request.
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Entertainment");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// the list type decides which field the server sorts by
		switch (mType) {
		case TYPE_SCORE:
			// Score order sends both PriceOrder and DistanceOrder empty.
			params.addQueryStringParameter("conditionParm", "{\"EntertainmentType\":\"" + entertainmentType + "\",\"District\":\"" + district
					+ "\",\"PriceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\""
					+ longitudeNow + "\",\"LatitudeNow\":\"" + latitudeNow + "\",}");
			break;
		case TYPE_PRICE:
			// For example, TYPE_PRICE on page 2 with a page size of 10 sends PriceOrder "asc",
			// DistanceOrder "" and PageIndex 2.
			params.addQueryStringParameter("conditionParm", "{\"EntertainmentType\":\"" + entertainmentType + "\",\"District\":\"" + district
					+ "\",\"PriceOrder\":\"asc\",\"DistanceOrder\":\"\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\""
					+ longitudeNow + "\",\"LatitudeNow\":\"" + latitudeNow + "\",}");
			break;
		case TYPE_DISTANCE:
			params.addQueryStringParameter("conditionParm", "{\"EntertainmentType\":\"" + entertainmentType + "\",\"District\":\"" + district
					+ "\",\"PriceOrder\":\"\",\"DistanceOrder\":\"asc\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\""
					+ longitudeNow + "\",\"LatitudeNow\":\"" + latitudeNow + "\",}");
			break;

		default:
			break;
		}

		// Parameters are replaced on each call, so the loader sends only the latest page and
		// filters.
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// Items are appended, so pages add up in mDataList. A missing field throws
			// JSONException, which keeps items already added and drops the rest of the page.
			JSONArray entertainment_list = jsonObject.getJSONArray("EntertainmentList");
			for (int i = 0; i < entertainment_list.length(); i++) {
				JSONObject entertainmentObject = (JSONObject) entertainment_list.get(i);
				FunEntity fun = new FunEntity();
				fun.setId(entertainmentObject.getString("ID"));
				fun.setCode(entertainmentObject.getString("Code"));
				fun.setImgUrl(entertainmentObject.getString("ImgUrl"));
				fun.setCnName(entertainmentObject.getString("CnName"));
				fun.setCommentCount(entertainmentObject.getString("CommentCount"));
				fun.setExpense(entertainmentObject.getString("Expense"));
				fun.setDistrict(entertainmentObject.getString("District"));
				fun.setDistance(entertainmentObject.getString("Distance"));
				mDataList.add(fun);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void setListAdapter() {
		// The adapter is built over mDataList, the same list prepareData appends to.
		mAdapter = new FunAdapter((ApplicationContext) getActivity().getApplication(), getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				FunEntity fun = (FunEntity) parent.getItemAtPosition(position);
				// A null item opens no detail screen.
				if (fun != null) {
					Intent intent = new Intent(getActivity(), FunDetailActivity.class);
					// The detail screen gets the item's id and code as the "id" and "code" extras.
					intent.putExtra("id", fun.getId());
					intent.putExtra("code", fun.getCode());
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * Replaces the filter map with a copy of the caller's map and writes the current coordinates
	 * into it, so coordinates given to the three-argument constructor are overwritten.
	 */
	public void refreshByFilter(HashMap<String, String> filterMap) {
		mFilterMap = new HashMap<String, String>(filterMap);
		mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		// The list is cleared and the page reset before loadData, so the request asks for page 1
		// and old items do not stay in the list.
		setLoadingStatus();
		mDataList.clear();
		mCurrentPage = 1;
		// Without a loader, only this state is reset and no request is sent.
		if (mDataLoader != null) {
			loadData();
		}
	}
}
