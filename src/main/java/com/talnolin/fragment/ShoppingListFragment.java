/*
 * Loads pages of shopping places from the server into the inherited list, ordered by the type
 * chosen at construction and narrowed by business type, district and position. The constructors
 * and refreshByFilter fill mFilterMap, which loadData turns into the request's JSON condition
 * before starting mDataLoader. prepareData appends the parsed entries to mDataList, and
 * setListAdapter shows them and opens ShoppingDetailActivity with the clicked entry's id and code.
 * The type and filters are also stored in the fragment arguments, so onCreate can restore them on
 * an instance built with the empty constructor.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.ShoppingDetailActivity;
import com.talnolin.adapter.ShoppingAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.ShoppingEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint is suppressed because of the parameterized constructors, which also keep their values in
 * the fragment arguments.
 */
@SuppressLint("ValidFragment")
public class ShoppingListFragment extends RefreshListFragment {
	private static final int LOAD_SHOPPING_LIST_ID = 1;

	public static final int TYPE_DEFAULT = 0;// 默认排序
	public static final int TYPE_LIKE_COUNT = 1;// 按人气排序
	public static final int TYPE_DISTANCE = 2;// 按距离排序
	// 要加载的列表数据类型 {@see TYPE_DEFAULT TYPE_LIKE_COUNT TYPE_DISTANCE}
	private int mType;

	/**
	 * Only the keys BusinessType, District, LongitudeNow and LatitudeNow are read by loadData; any
	 * other key is carried along but never sent.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	public ShoppingListFragment() {
	}

	public ShoppingListFragment(int type) {
		mType = type;
		// The position is read from GlobalParameter.mCurrentLocation when the fragment is built,
		// so a location fix must already be stored there.
		mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		keepArguments();
	}

	public ShoppingListFragment(int type, String longitude, String latitude) {
		mType = type;
		// The strings are taken as given, so the list can be measured from a point other than the
		// device's own position.
		mFilterMap.put("LongitudeNow", longitude);
		mFilterMap.put("LatitudeNow", latitude);
		keepArguments();
	}

	/** Keeps the type and the filters for a list the system makes again. */
	private void keepArguments() {
		Bundle args = new Bundle();
		args.putInt("type", mType);
		// A copy is stored, so the arguments keep the filters as they were at construction;
		// refreshByFilter replaces mFilterMap and does not update them.
		args.putSerializable("filter", new HashMap<String, String>(mFilterMap));
		setArguments(args);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
		// An instance built with a position constructor already holds its filters, so the
		// arguments only fill the map when the empty constructor left it empty.
		if (mFilterMap.isEmpty()) {
			mFilterMap.putAll((HashMap<String, String>) getArguments().getSerializable("filter"));
		}
	}

	@Override
	protected void newDataLoader() {
		mDataLoader = new DataLoader(getActivity(), LOAD_SHOPPING_LIST_ID,
				"http://www.travelguide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		// A missing key leaves an empty string, so the condition always carries all four fields.
		String businessType = "", district = "", longitudeNow = "", latitudeNow = "";
		if (mFilterMap.containsKey("BusinessType")) {
			businessType = mFilterMap.get("BusinessType");
		}
		if (mFilterMap.containsKey("District")) {
			district = mFilterMap.get("District");
		}
		if (mFilterMap.containsKey("LongitudeNow")) {
			longitudeNow = mFilterMap.get("LongitudeNow");
		}
		if (mFilterMap.containsKey("LatitudeNow")) {
			latitudeNow = mFilterMap.get("LatitudeNow");
		}
		LogUtils.i("loadData---businessType = " + businessType);
		LogUtils.i("loadData---district = " + district);

		// Each type sets at most one order field: TYPE_LIKE_COUNT sends LikeCountOrder "desc",
		// TYPE_DISTANCE sends DistanceOrder "asc", and TYPE_DEFAULT leaves both empty.
		String likeCountOrder = "", distanceOrder = "";
		switch (mType) {
		case TYPE_LIKE_COUNT:
			likeCountOrder = "desc";
			break;
		case TYPE_DISTANCE:
			distanceOrder = "asc";
			break;
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ValuesInfo");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// PageIndex and PageSize go in as bare numbers, the other values as quoted strings; for
		// example, TYPE_DISTANCE on page 2 with no filters gives "BusinessType":"",
		// "DistanceOrder":"asc" and "PageIndex":2.
		params.addQueryStringParameter("conditionParm", "{\"BusinessType\":\"" + businessType + "\",\"District\":\""
				+ district + "\",\"LikeCountOrder\":\"" + likeCountOrder + "\",\"DistanceOrder\":\"" + distanceOrder
				+ "\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\""
				+ longitudeNow + "\",\"LatitudeNow\":\"" + latitudeNow + "\",}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// A missing ValuesInfoList or a missing field throws JSONException, which is only
			// logged; entries parsed before the failure stay in mDataList.
			JSONArray shopping_list = jsonObject.getJSONArray("ValuesInfoList");
			for (int i = 0; i < shopping_list.length(); i++) {
				JSONObject shoppingObject = (JSONObject) shopping_list.get(i);
				ShoppingEntity shopping = new ShoppingEntity();
				shopping.setId(shoppingObject.getString("ID"));
				shopping.setCode(shoppingObject.getString("Code"));
				shopping.setImgUrl(shoppingObject.getString("ImgUrl"));
				shopping.setCnName(shoppingObject.getString("CnName"));
				shopping.setCommentCount(shoppingObject.getString("CommentCount"));
				shopping.setAddress(shoppingObject.getString("Address"));
				shopping.setDistrict(shoppingObject.getString("District"));
				shopping.setDistance(shoppingObject.getString("Distance"));
				mDataList.add(shopping);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		mAdapter = new ShoppingAdapter((ApplicationContext) getActivity().getApplication(), getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// Clicks on positions that yield no entry are ignored.
				ShoppingEntity shopping = (ShoppingEntity) parent.getItemAtPosition(position);
				if (shopping != null) {
					Intent intent = new Intent(getActivity(), ShoppingDetailActivity.class);
					intent.putExtra("id", shopping.getId());
					intent.putExtra("code", shopping.getCode());
					startActivity(intent);
				}
			}

		});
	}

	/**
	 * 通过过滤条件，刷新列表的数据。 A copy of the caller's map is kept, and the current
	 * position is written into it.
	 */
	public void refreshByFilter(HashMap<String, String> filterMap) {
		mFilterMap = new HashMap<String, String>(filterMap);
		mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		setLoadingStatus();
		// The list is cleared and page 1 loaded so that new results replace the old ones.
		mDataList.clear();
		mCurrentPage = 1;
		// mDataLoader is only set by newDataLoader, so a refresh before that stores the filters
		// and clears the list without requesting anything.
		if (mDataLoader != null) {
			loadData();
		}
	}
}
