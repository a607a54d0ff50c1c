/*
 * One sorted page-by-page list of restaurants, loaded from a server through a DataLoader, filling
 * the hooks newDataLoader, loadData, prepareData and setListAdapter of RefreshListFragment. The
 * filter map feeds loadData, which puts it into a JSON-like conditionParm query parameter
 * alongside the page and the sort field. prepareData appends the parsed entities to mDataList,
 * which the adapter shows, and a tap opens the detail screen. refreshByFilter swaps in new filters
 * and fresh coordinates and restarts at page 1. Constructors copy type and filters into the
 * fragment arguments, and onCreate reads them back.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.RestaurantDetailActivity;
import com.talnolin.adapter.RestaurantAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.RestaurantEntity;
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
public class RestaurantListFragment extends RefreshListFragment {
	public RestaurantListFragment() {
	}

	/**
	 * Field initializers run before this body wherever the fields are declared, so mFilterMap
	 * already exists here; GlobalParameter.mCurrentLocation must be non-null at construction.
	 */
	public RestaurantListFragment(int type) {
		mType = type;
		mFilterMap.put("LongitudeNow",
				String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow",
				String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		// Runs after the puts so the saved bundle holds the coordinates.
		keepArguments();
	}
	public RestaurantListFragment(int type,String m_longitude,String m_latitude) {
		mType = type;
		
		mFilterMap.put("LongitudeNow", m_longitude);
		mFilterMap.put("LatitudeNow",m_latitude);
		keepArguments();
	}

	/** Keeps the type and the filters for a list the system makes again. */
	private void keepArguments() {
		Bundle args = new Bundle();
		args.putInt("type", mType);
		// A copy is stored, so later changes to mFilterMap do not alter the saved arguments.
		args.putSerializable("filter", new HashMap<String, String>(mFilterMap));
		setArguments(args);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present; the no-argument constructor leaves the map empty, which is
		// the case in which the saved filters are copied back in.
		mType = getArguments().getInt("type");
		if (mFilterMap.isEmpty()) {
			mFilterMap.putAll((HashMap<String, String>) getArguments().getSerializable("filter"));
		}
	}
	private static final int LOAD_RESTAURANT_LIST_ID = 1;
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();
	public static final int TYPE_SCORE = 1;// 按评分排序
	public static final int TYPE_PRICE = 2;// 按价格排序
	public static final int TYPE_DISTANCE = 3;// 按距离排序
	// 要加载的列表数据类型 {@see TYPE_SCORE TYPE_PRICE TYPE_DISTANCE}
	private int mType;

	@Override
	protected void newDataLoader() {
		mDataLoader = new DataLoader(getActivity(), LOAD_RESTAURANT_LIST_ID,
				"http://travel.example/Content/Handler/MobileApp/MobileHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		// Any filter key absent from the map is sent as an empty string.
		String  dataTypeParm = "Restaurant", dataCategoryParm = "List";
		String restaurantType = "", price = "", distance = "";
		String district = "", longitudeNow = "", latitudeNow = "";
		if (mFilterMap.containsKey("RestaurantType")) {
			restaurantType = mFilterMap.get("RestaurantType");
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
		LogUtils.i("loadData---restaurantType = " + restaurantType);
		LogUtils.i("loadData---district = " + district);
		LogUtils.i("loadData---longitudeNow = " + longitudeNow);
		LogUtils.i("loadData---latitudeNow = " + latitudeNow);
		RequestParams cParams = new RequestParams();

		cParams.addQueryStringParameter("callback", "GetInfo");// 固定值

		cParams.addQueryStringParameter("dataTypeParm", dataTypeParm);// dataTypeParm值为Restaurant

		cParams.addQueryStringParameter("dataCategoryParm", dataCategoryParm);// dataCategoryParm值为List

		// Only the field matching mType gets "asc"; e.g. TYPE_DISTANCE sends PriceOrder "" and
		// DistanceOrder "asc", while TYPE_SCORE leaves both empty.
		switch (mType) {
		case TYPE_SCORE:
			cParams.addQueryStringParameter(
					"conditionParm",
					"{\"PriceOrder\":\"" + price + "\",\"DistanceOrder\":\""
							+ distance + "\",\"District\":\"" + district
							+ "\"," + "\"RestaurantType\":\"" + restaurantType
							+ "\"," + "\"PageIndex\":" + mCurrentPage
							+ ",\"PageSize\":" + mPageSize + ","
							+ "\"LongitudeNow\":\"" + longitudeNow + "\","
							+ "\"LatitudeNow\":\"" + latitudeNow + "\","
							+ "}");
			break;
		case TYPE_PRICE:
			cParams.addQueryStringParameter("conditionParm",
				"{\"PriceOrder\":\"asc\",\"DistanceOrder\":\""
				+ distance+"\",\"District\":\""
				+ district+"\",\"RestaurantType\":\""
				+ restaurantType + "\",\"PageIndex\":" 
				+ mCurrentPage+ ",\"PageSize\":"
				+ mPageSize	+ ",\"LongitudeNow\":\""
				+ longitudeNow + "\"," + "\"LatitudeNow\":\""
				+ latitudeNow + "\","	+
				"}");		
			break;
		case TYPE_DISTANCE:
			cParams.addQueryStringParameter(
					"conditionParm",
					"{\"PriceOrder\":\"" + price + "\",\"DistanceOrder\":\""
							+ "asc" + "\",\"District\":\"" + district + "\","
							+ "\"RestaurantType\":\"" + restaurantType + "\","
							+ "\"PageIndex\":" + mCurrentPage
							+ ",\"PageSize\":" + mPageSize + ","
							+ "\"LongitudeNow\":\"" + longitudeNow + "\","
							+ "\"LatitudeNow\":\"" + latitudeNow + "\","
							+ "}");
			break;
		}
		mDataLoader.setRequestParams(cParams);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jObject) {
		JSONArray json_list;
		try {
			// A missing key or field makes org.json throw JSONException, which is caught below;
			// entities added before the failing entry stay in the list and the rest are skipped.
			json_list = jObject.getJSONArray("RestaurantList");// 取restaurantentity
			// An empty array adds nothing, and results are appended, so callers that want a fresh
			// list clear mDataList first.
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); ++i) {
					// json_list.get(i)必须强制转化为org.json.JSONObject。
					JSONObject venue = (JSONObject) json_list.get(i);
					RestaurantEntity entity = new RestaurantEntity();
					entity.setId(venue.getString("ID"));
					entity.setCode(venue.getString("Code"));
					entity.setImageUrl(venue.getString("ImgUrl"));// 注意相应的字段必须要写成ImgUrl，不要写成ImageUrl，否则会抓不到数据
					entity.setCnName(venue.getString("CnName"));
					entity.setCommentCount(venue.getString("CommentCount"));
					entity.setExpense(venue.getString("Expense"));
					entity.setDistrict(venue.getString("District"));
					entity.setDistance(venue.getString("Distance"));
					mDataList.add(entity);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		// The application object must be an ApplicationContext for this cast to succeed.
		mAdapter = new RestaurantAdapter((ApplicationContext) getActivity()
				.getApplication(), getActivity(), mDataList);

		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 跳转到详情Activity。直接启动新的activity。
				RestaurantEntity entity = (RestaurantEntity) parent
						.getItemAtPosition(position);
				// Only the id and code reach the detail screen, which must load the rest itself.
				if (entity != null) {
					Intent intent = new Intent(getActivity(),
							RestaurantDetailActivity.class);
					intent.putExtra("id", entity.getId());
					intent.putExtra("code", entity.getCode());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 通过过滤条件，刷新列表的数据。
	 * 
	 * @param filterMap
	 */
	public void refreshByFilter(HashMap<String, String> filterMap) {
		// A copy of the caller's map is kept, so filters chosen later without a submit don't reach
		// this list's next page or refresh.
		this.mFilterMap = new HashMap<String, String>(filterMap);
		// 刷新当前位置最新坐标值，并保存在filterMap
		mFilterMap.put("LongitudeNow",
				String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		// Coordinates are overwritten with the current location on every refresh, so both keys are
		// always sent.
		mFilterMap.put("LatitudeNow",
				String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		// Clearing and resetting to page 1 must precede loadData, which reads mCurrentPage and
		// whose results prepareData appends.
		setLoadingStatus();
		// The list is cleared and page 1 loaded so that new results replace the old ones.
		mDataList.clear();
		mCurrentPage = 1;
		// Before newDataLoader has run only the filters are stored; a later loadData call then
		// uses them.
		if (mDataLoader != null) {
			loadData();
		}
	}

}
