/*
 * Shows one sorted, page-by-page list of hotels and fetches each page from a remote data service.
 * The base refresh list drives the cycle: newDataLoader makes the loader, loadData turns
 * mFilterMap, mType and the current page into a query, and prepareData appends the returned hotels
 * to mDataList, which the adapter from setListAdapter shows. mFilterMap is the state these steps
 * share with item clicks, which pass its stay dates on to the detail screen. refreshByFilter swaps
 * in new filters and restarts from page one.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.adapter.HotelAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.HotelEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression is needed because two constructors take arguments. They also keep mType and
 * the initial filters in the fragment arguments, for a list the system makes again.
 */
@SuppressLint("ValidFragment")
public class HotelListFragment extends RefreshListFragment 
{
	/**
	 * Id passed to the loader with every request this list makes.
	 */
	private static final int LOAD_HOTEL_LIST_ID = 1;
    
    /** 按酒店等级 */
	public static final int TYPE_LEVEL 		= 0;
	/** 按点评星级 */
    public static final int TYPE_SCORE 		= 1;
    /** 按价格 */
    public static final int TYPE_PRICE 		= 2;
    /** 按距离 */
    public static final int TYPE_DISTANCE 	= 3;
    
    /** 当前列表类型 */
    private int mType;
    
    /**
     * Filter values, keyed by the names loadData reads. refreshByFilter replaces the map as a
     * whole, and item clicks read its stay dates.
     */
    private HashMap<String, String> mFilterMap = new HashMap<String, String>();
    
    /**
     * Used when the system makes the list again; onCreate then restores mType and the filters from
     * the arguments.
     */
    public HotelListFragment()
    {
    }

    /**
     * Check-in defaults to today and check-out to one day later. 24*60*60*1000 is 86,400,000 ms,
     * which fits in an int and is added to the long clock value. The position is read from the
     * shared current location at construction time.
     */
    public HotelListFragment(int type)
    {
    	this.mType = type;
    	this.mFilterMap.put("StartDate", Utils.getTime(System.currentTimeMillis()));
    	this.mFilterMap.put("EndDate", Utils.getTime(System.currentTimeMillis()+24*60*60*1000));
    	this.mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
    	this.mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
    	keepArguments();
    }
    
    /**
     * Same date defaults as the one-argument constructor, but the caller supplies the coordinates
     * as strings and they are stored unchanged.
     */
    public HotelListFragment(int type, String longitude, String latitude)
    {
    	this.mType = type;
    	this.mFilterMap.put("StartDate", Utils.getTime(System.currentTimeMillis()));
    	this.mFilterMap.put("EndDate", Utils.getTime(System.currentTimeMillis()+24*60*60*1000));
    	this.mFilterMap.put("LongitudeNow", longitude);
    	this.mFilterMap.put("LatitudeNow", latitude);
    	keepArguments();
    }

	/** Keeps the type and the filters for a list the system makes again. */
	private void keepArguments() {
		Bundle args = new Bundle();
		args.putInt("type", mType);
		// A separate map is stored, so the arguments keep the construction-time filters whatever
		// later happens to mFilterMap.
		args.putSerializable("filter", new HashMap<String, String>(mFilterMap));
		setArguments(args);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The type is read back from the arguments in every case, so a list made again by the
		// empty constructor still sorts the same way.
		mType = getArguments().getInt("type");
		// An empty map means the empty constructor was used. A map already filled by a constructor
		// or by refreshByFilter is kept and not overwritten.
		if (mFilterMap.isEmpty()) {
			mFilterMap.putAll((HashMap<String, String>) getArguments().getSerializable("filter"));
		}
	}
	
	@Override
	public void newDataLoader() 
	{
		mDataLoader = new DataLoader(getActivity(), LOAD_HOTEL_LIST_ID, "http://travel-data.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
	}

	@Override
	protected void loadData() 
	{
		// Fallbacks for absent keys: "0" for region, price, star and hotel type, and an empty
		// string for the dates and coordinates.
		String regionValue = "0", priceValue = "0", levelValue = "0", typeValue = "0", startDate = "", endDate = "", longitude = "", latitude = "";
		if(this.mFilterMap.containsKey("LocationArea")){
			regionValue = this.mFilterMap.get("LocationArea");
		}
		if(this.mFilterMap.containsKey("Price")){
			priceValue = this.mFilterMap.get("Price");
		}
		if(this.mFilterMap.containsKey("Star")){
			levelValue = this.mFilterMap.get("Star");
		}
		if(this.mFilterMap.containsKey("HotelType")){
			typeValue = this.mFilterMap.get("HotelType");
		}
		if(this.mFilterMap.containsKey("StartDate")){
			startDate = this.mFilterMap.get("StartDate");
		}
		if(this.mFilterMap.containsKey("EndDate")){
			endDate = this.mFilterMap.get("EndDate");
		}
		if(this.mFilterMap.containsKey("LongitudeNow")){
			longitude = this.mFilterMap.get("LongitudeNow");
		}
		if(this.mFilterMap.containsKey("LatitudeNow")){
			latitude = this.mFilterMap.get("LatitudeNow");
		}
		LogUtils.i("loadData---locationArea = " + regionValue);
		LogUtils.i("loadData---price = " + priceValue);
		LogUtils.i("loadData---star = " + levelValue);
		LogUtils.i("loadData---hotelType = " + typeValue);
		LogUtils.i("loadData---startDate = " + startDate);
		LogUtils.i("loadData---endDate = " + endDate);
		
		RequestParams params = new RequestParams();
		// Fixed query fields sent with every page; only conditionParm changes between requests.
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "1");
		params.addQueryStringParameter("dataCategoryParm", "4");
		// The four conditions differ only in their sort fields: TYPE_LEVEL sets sort to desc,
		// TYPE_SCORE sets ScoreOrder to desc, TYPE_PRICE sets priceOrder to desc, and
		// TYPE_DISTANCE sets DistanceOrder to asc. Any other mType adds no conditionParm.
		// PageIndex and PageSize come from the base list's mCurrentPage and mPageSize.
		switch(mType)
		{
		case TYPE_LEVEL:
			params.addQueryStringParameter("conditionParm", "{\"Price\":\"" + priceValue + "\",\"Star\":\"" + levelValue + "\",\"Logo\":\"0\",\"HotelType\":\"" + typeValue + "\",\"LocationArea\":\"" + regionValue + "\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"" + startDate + "\",\"EndDate\":\"" + endDate + "\",\"Key\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\"" + longitude + "\",\"LatitudeNow\":\"" + latitude + "\",}");
			break;
		case TYPE_SCORE:
			params.addQueryStringParameter("conditionParm", "{\"Price\":\"" + priceValue + "\",\"Star\":\"" + levelValue + "\",\"Logo\":\"0\",\"HotelType\":\"" + typeValue + "\",\"LocationArea\":\"" + regionValue + "\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"" + startDate + "\",\"EndDate\":\"" + endDate + "\",\"Key\":\"\",\"sort\":\"\",\"ScoreOrder\":\"desc\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\"" + longitude + "\",\"LatitudeNow\":\"" + latitude + "\",}");
			break;
		case TYPE_PRICE:
			params.addQueryStringParameter("conditionParm", "{\"Price\":\"" + priceValue + "\",\"Star\":\"" + levelValue + "\",\"Logo\":\"0\",\"HotelType\":\"" + typeValue + "\",\"LocationArea\":\"" + regionValue + "\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"" + startDate + "\",\"EndDate\":\"" + endDate + "\",\"Key\":\"\",\"sort\":\"\",\"ScoreOrder\":\"\",\"priceOrder\":\"desc\",\"DistanceOrder\":\"\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\"" + longitude + "\",\"LatitudeNow\":\"" + latitude + "\",}");
			break;
		case TYPE_DISTANCE:
			params.addQueryStringParameter("conditionParm", "{\"Price\":\"" + priceValue + "\",\"Star\":\"" + levelValue + "\",\"Logo\":\"0\",\"HotelType\":\"" + typeValue + "\",\"LocationArea\":\"" + regionValue + "\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\"" + startDate + "\",\"EndDate\":\"" + endDate + "\",\"Key\":\"\",\"sort\":\"\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"asc\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",\"LongitudeNow\":\"" + longitude + "\",\"LatitudeNow\":\"" + latitude + "\",}");
			break;
		}
		// The params are set before startLoading so the request carries this page's condition.
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject dataObject) 
	{
		try 
		{
			// Both arrays must be present. If either key is missing, a JSONException ends parsing
			// before anything from this page is added.
			JSONArray listArray = dataObject.getJSONArray("HotelCalcInfoList");
			JSONArray listItemArray = dataObject.getJSONArray("HotelBaseInfoList");
			JSONObject listItemObject = null;
			HotelEntity itemData = null;
			// This page's hotels follow the earlier pages' ones in mDataList.
			int offset = mDataList.size();
			
			// Each hotel's own fields come from HotelCalcInfoList. getString throws on any missing
			// key, and hotels appended before the failing entry stay in mDataList.
			for(int i = 0;i<listArray.length();i++)
			{
				listItemObject = (JSONObject)(listArray.get(i));
				itemData = new HotelEntity();
				itemData.setHotelId(listItemObject.getString("ID"));
				itemData.setHotelName(listItemObject.getString("HotelName"));
				itemData.setImgUrl(listItemObject.getString("ImgUrl"));
				itemData.setHotelStar(listItemObject.getString("HotelStar"));
				itemData.setHotelStarNo(listItemObject.getString("HotelStarNo"));
				itemData.setHotelLowerPrice(listItemObject.getString("HotelLowerPrice"));
				itemData.setColligationScore(listItemObject.getString("ColligationScore"));
				itemData.setCommentNum(listItemObject.getString("CommentNum"));
				itemData.setHotelArea(listItemObject.getString("HotelArea"));
				itemData.setHotelDistance(listItemObject.getString("Distance"));
				mDataList.add(itemData);
			}
			//组合其他数据
			for(int i = 0;i<listItemArray.length();i++)
			{
				// The IsCountryRate entry at index i belongs to this page's hotel i. Entries beyond
				// mDataList.size() are ignored.
				listItemObject = (JSONObject)(listItemArray.get(i));
				// Example: with 20 hotels from earlier pages and 10 on this one, offset is 20, so
				// base entries 0 to 9 go to hotels 20 to 29. An entry at i = 10 fails the test,
				// because 30 is not below 30.
				if(offset + i < mDataList.size()){
					itemData = (HotelEntity) mDataList.get(offset + i);
					itemData.setIsCountryRate(listItemObject.getString("IsCountryRate"));
				}
			}
		} catch (JSONException e) {
			// On a parse error the exception is only printed, and the list keeps whatever was
			// appended before it.
			e.printStackTrace();
		}
	}

	@Override
	protected void setListAdapter() 
	{
		// The adapter is given mDataList itself, so hotels that prepareData appends later belong
		// to the list it shows. mType is passed on with it.
		mAdapter = new HotelAdapter((ApplicationContext)getActivity().getApplication(), getActivity(), mDataList, mType);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,long id) 
			{
				// The item is read through the adapter at the clicked position; a null item opens
				// nothing.
				HotelEntity itemData = (HotelEntity)parent.getItemAtPosition(position);
				if(itemData != null)
				{
					Intent intent = new Intent(getActivity(), HotelDetailActivity.class);
					intent.putExtra("hotel_id", itemData.getHotelId());
					// The dates are read from mFilterMap at click time, so after a filter submit
					// the detail screen gets the submitted stay dates.
					intent.putExtra("start_time", mFilterMap.get("StartDate"));
					intent.putExtra("end_time", mFilterMap.get("EndDate"));
					startActivity(intent);
				}
			}
        });
	}
	
	/**
	 * A copy of the caller's map is kept, so filters chosen later without a submit don't reach the
	 * next page, and the current location is written into the copy. Clearing the list before loading keeps old results from mixing with the new
	 * ones. Before newDataLoader has run, the filters are only stored and no request is sent.
	 */
	public void refreshByFilter(HashMap<String, String> filterMap)
	{
		mFilterMap = new HashMap<String, String>(filterMap);
		// The location is put after the copy, so it overrides any coordinates the caller's map
		// held, including those given to the three-argument constructor.
		mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		setLoadingStatus();
		mDataList.clear();
		// Paging restarts at 1, the first page.
		mCurrentPage = 1;
		if(mDataLoader != null)
		{
			loadData();
		}
	}
}
