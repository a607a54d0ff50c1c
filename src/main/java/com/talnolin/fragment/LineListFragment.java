/*
 * Shows one list of travel routes, loaded page by page and ordered either by score or by price.
 * loadData turns the filter map and the current page into a JSON condition string and hands it to
 * the loader built in newDataLoader. prepareData then turns each element of the returned
 * LineCalcInfoList array into a RouteEntity appended to mDataList, which the adapter from
 * setListAdapter shows. refreshByFilter replaces the filters, clears the list and starts again
 * from page 1. mCurrentPage, mPageSize, mDataList, mListView and mAdapter are inherited from
 * RefreshListFragment.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.LineDetailActivity;
import com.talnolin.adapter.LineAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.RouteEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineListFragment extends RefreshListFragment {

	/**
	 * Request id given to the DataLoader for this list's loads.
	 */
	private static final int LOAD_LINE_LIST_ID = 1;
	/**
	 * Values of mType: TYPE_SCORE sends ScoreOrder desc and TYPE_PRICE sends PriceOrder desc; any
	 * other value sends no conditionParm at all.
	 */
	public static final int TYPE_SCORE = 0, TYPE_PRICE = 1;

	private int mType;
	/**
	 * Holds the keys days, linetype and priceRegion; a missing key makes loadData send that
	 * field's default.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	/**
	 * Empty constructor for recreation; a fragment made this way needs arguments holding a "type"
	 * int before onCreate, which reads them.
	 */
	public LineListFragment() {
	}

	public LineListFragment(int type) {
		mType = type;
		keepArguments();
	}

	public LineListFragment(int type, String longitude, String latitude) {
		mType = type;
		keepArguments();
	}

	/** Keeps the type for a list the system makes again. */
	private void keepArguments() {
		Bundle args = new Bundle();
		args.putInt("type", mType);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is read from the arguments rather than the field, because after recreation only
		// the arguments survive.
		mType = getArguments().getInt("type");
	}

	@Override
	public void newDataLoader() {
		// The loader reports back to this fragment through the listener set next, under
		// LOAD_LINE_LIST_ID.
		mDataLoader = new DataLoader(getActivity(), LOAD_LINE_LIST_ID,
				"http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() {
		// Defaults sent when no filter is chosen: days 0, line type 0 and price range 0-0.
		String limitDay = "0";
		if (mFilterMap.containsKey("days")) {
			limitDay = mFilterMap.get("days");
		}
		String lineType = "0";
		if (mFilterMap.containsKey("linetype")) {
			lineType = mFilterMap.get("linetype");
		}
		String price = "0-0";
		if (mFilterMap.containsKey("priceRegion")) {
			price = mFilterMap.get("priceRegion");
		}
		// Searched travel dates run from four days after today to thirty days after that start
		// date, both as strings from Utils.
		String startDate = Utils.afterNDay(4);
		String endDate = Utils.afterNDay(startDate, 30);
		RequestParams params = new RequestParams();
		// Fixed query fields for the route list call; only conditionParm changes between requests.
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Route");
		params.addQueryStringParameter("dataCategoryParm", "List");

		// The two cases differ only in which of ScoreOrder and PriceOrder is desc. For example,
		// days 3, no type and no price on page 2 with page size 10 give LineDays 3, LineStyle 0,
		// PriceRange 0-0, PageIndex 2 and PageSize 10.
		switch (mType) {
		case TYPE_SCORE:
			params.addQueryStringParameter(
					"conditionParm",
					"{\"LineStyle\":\"" + lineType + "\","
							+ "\"PriceRange\":\"" + price + "\","
							+ "\"LineDays\":\"" + limitDay + "\","
							+ "\"PlayEarlyDate\":\"" + startDate + "\","
							+ "\"PlayLateDate\":\"" + endDate + "\","
							+ "\"KeyWord\":\"\","
							+ "\"Sort\":\"\","
							+ "\"ScoreOrder\":\"desc\","
							+ "\"PriceOrder\":\"\","
							+ "\"PageIndex\":\""
							+ mCurrentPage
							+ "\",\"PageSize\":\"" + mPageSize + "\"}");
			break;

		case TYPE_PRICE:
			params.addQueryStringParameter(
					"conditionParm",
					"{\"LineStyle\":\"" + lineType + "\","
							+ "\"PriceRange\":\"" + price + "\","
							+ "\"LineDays\":\"" + limitDay + "\","
							+ "\"PlayEarlyDate\":\"" + startDate + "\","
							+ "\"PlayLateDate\":\"" + endDate + "\","
							+ "\"KeyWord\":\"\","
							+ "\"Sort\":\"\","
							+ "\"ScoreOrder\":\"\","
							+ "\"PriceOrder\":\"desc\","
							+ "\"PageIndex\":\""
							+ mCurrentPage
							+ "\",\"PageSize\":\"" + mPageSize + "\"}");
			break;

		// An unknown type adds no conditionParm, but the request is still started.
		default:
			break;
		}

		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject) {
		try {
			// A missing array or a missing field throws JSONException, which ends the loop; routes
			// added before it stay in mDataList.
			JSONArray json_list = jsonObject.getJSONArray("LineCalcInfoList");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					RouteEntity route = new RouteEntity();
					JSONObject route_object = json_list.getJSONObject(i);
					route.setID(route_object.getString("ID"));
					route.setRouteCode(route_object.getString("RouteCode"));
					// Keeps the text before the first dot, so "1280.00" gives "1280", parsed as
					// 1280.0. A value without a dot is kept whole.
					String price = route_object.getString("CurSalePrice")
							.split("\\.")[0];
					route.setCurSalePrice(Double.parseDouble(price));
					route.setColligationScore(route_object
							.getString("ColligationScore"));
					route.setCommentNum(route_object.getString("CommentNum"));
					route.setOrderNum(route_object.getString("OrderNum"));
					route.setColligate(route_object.getString("Colligate"));
					route.setRouteName(route_object.getString("RouteName"));
					route.setRoundtriptransportation(route_object
							.getString("Roundtriptransportation"));
					route.setDateType(route_object.getString("DateType"));
					route.setStartTime(route_object.getString("StartTime"));
					route.setEndTime(route_object.getString("EndTime"));
					route.setCharacterystic(route_object
							.getString("Characterystic"));
					route.setTravelAgentID(route_object
							.getString("TravelAgentID"));
					route.setTravelAgentName(route_object
							.getString("TravelAgentName"));
					route.setThumbnail(route_object.getString("ImgUrl"));
					// Appends rather than replaces, so successive pages build up; refreshByFilter
					// clears the list first.
					mDataList.add(route);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() {
		// The adapter gets the same mDataList that prepareData fills.
		mAdapter = new LineAdapter((ApplicationContext) getActivity()
				.getApplication(), getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cast expects the adapter's items to be RouteEntity objects; a null item
				// starts nothing.
				RouteEntity rount = (RouteEntity) parent
						.getItemAtPosition(position);
				if (rount != null) {
					Intent intent = new Intent(getActivity(),
							LineDetailActivity.class);
					// LineDetailActivity receives both the route's ID and its RouteCode, under the
					// extras id and code.
					intent.putExtra("id", rount.getID());
					intent.putExtra("code", rount.getRouteCode());
					startActivity(intent);
				}
			}
		});
	}

	public void refreshByFilter(HashMap<String, String> filterMap) {
		// A copy of the caller's map is kept, so filters chosen later without a submit don't reach
		// this list's next page or refresh.
		this.mFilterMap = new HashMap<String, String>(filterMap);
		// The list is cleared and the page reset to 1 before loadData runs, because loadData
		// builds its request from mCurrentPage.
		setLoadingStatus();
		mDataList.clear();
		mCurrentPage = 1;
		// Before newDataLoader has run there is no loader, so the filters are only stored for a
		// later loadData.
		if (mDataLoader != null) {
			loadData();
		}
	}

}
