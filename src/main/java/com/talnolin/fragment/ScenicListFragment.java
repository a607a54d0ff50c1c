/*
 * Shows one paged list of scenic spots whose server-side sort order is fixed by mType. It uses the
 * loading machinery inherited from RefreshListFragment: mDataLoader, mCurrentPage, mPageSize,
 * mDataList, mAdapter and mListView. newDataLoader creates the loader with this fragment as its
 * completion listener. loadData turns mFilterMap into request parameters, and prepareData turns
 * each response into ScenicEntity objects appended to mDataList. refreshByFilter replaces the
 * filters, resets to page 1 and reloads.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.adapter.ScenicAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicListFragment extends RefreshListFragment
{
	/**
	 * The type chooses which sort field gets a value in conditionParm: level sets sort to desc,
	 * score sets ScoreOrder to desc, price sets priceOrder to asc and distance sets DistanceOrder
	 * to asc. The type is also passed to ScenicAdapter.
	 */
	public static final int TYPE_LEVEL = 0;
	public static final int TYPE_SCORE = 1;
	public static final int TYPE_PRICE = 2;
	public static final int TYPE_DISTANCE = 3;
	private int mType;
	
	/**
	 * After construction or onCreate, the map holds LongitudeNow and LatitudeNow. Other keys
	 * arrive only through refreshByFilter.
	 */
	private HashMap<String,String> mFilterMap = new HashMap<String,String>();
	
	private static final int LOAD_SCENIC_LIST_ID = 1;
	
	/**
	 * Used when the framework recreates the fragment; onCreate then rebuilds type and coordinates
	 * from the saved arguments.
	 */
	public ScenicListFragment()
	{
	}
	
	public ScenicListFragment(int type)
	{
		// 获取当前的经纬度,放入筛选参数列表中
		// Coordinates come from GlobalParameter.mCurrentLocation at construction time; a later
		// position is picked up only by refreshByFilter.
		this(type, String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()), String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
	}
	
	public ScenicListFragment(int type, String longitude, String latitude)
	{
		mType = type;
		mFilterMap.put("LongitudeNow", longitude);
		mFilterMap.put("LatitudeNow", latitude);
		// Type and coordinates are copied into the arguments so a recreated instance can restore
		// them in onCreate.
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("LongitudeNow", longitude);
		args.putString("LatitudeNow", latitude);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// mType is always re-read from the arguments, so constructor and restored instances agree.
		mType = getArguments().getInt("type");
		// Only a restored instance starts with an empty map; refreshByFilter may already have set one.
		if (mFilterMap.isEmpty())
		{
			mFilterMap.put("LongitudeNow", getArguments().getString("LongitudeNow"));
			mFilterMap.put("LatitudeNow", getArguments().getString("LatitudeNow"));
		}
	}
	
	@Override
	public void newDataLoader() 
	{
		// A new loader is created on each call, with this fragment registered as its completion
		// listener.
		mDataLoader = new DataLoader(getActivity(), LOAD_SCENIC_LIST_ID, "http://travel.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
	    mDataLoader.setOnCompletedListerner(this);
	}
	
	// 加载过滤器参数
	@Override
	protected void loadData() 
	{
		// 检查是否已有过滤条件，如果没有，设置为默认的
		String region = "";
		// Each missing key falls back to a default: an empty string, or "0-0" for price.
		if (mFilterMap.containsKey("Location"))
		{
			region = mFilterMap.get("Location");
		}
		String price = "0-0";
		if (mFilterMap.containsKey("PriceRange"))
		{
			price = mFilterMap.get("PriceRange");
		}
		String level = "";
		if (mFilterMap.containsKey("AttrRating"))
		{
			level = mFilterMap.get("AttrRating");
		}
		String type = "";
		if (mFilterMap.containsKey("AttrType"))
		{
			type = mFilterMap.get("AttrType");
		}
		String longitude = "";
		if (mFilterMap.containsKey("LongitudeNow"))
		{
			longitude = mFilterMap.get("LongitudeNow");
		}
		String latitude = "";
		if (mFilterMap.containsKey("LatitudeNow"))
		{
			latitude = mFilterMap.get("LatitudeNow");
		}
		// Only the four filter values are logged, not the coordinates.
		LogUtils.i("loadData---location = " + region);
		LogUtils.i("loadData---priceRange = " + price);
		LogUtils.i("loadData---attrRating = " + level);
		LogUtils.i("loadData---attrType = " + type);
		
		// 设置参数，把默认的规范指定到参数列表中
	    RequestParams params = new RequestParams();
	    // These three parameters are the same for every sort order; only conditionParm differs.
	    params.addQueryStringParameter("callback", "GetInfo");
	    params.addQueryStringParameter("dataTypeParm", "Attraction");
	    params.addQueryStringParameter("dataCategoryParm", "List");
		// The cases differ only in which sort field is filled. A type outside 0..3 adds no
		// conditionParm at all.
		switch(mType)
	    {
	    case TYPE_LEVEL:
		    // conditionParm is JSON text built by concatenation, with string values placed inside
		    // quotes as they are. PageIndex and PageSize are unquoted numbers: for example, page 2
		    // with a page size of 10 gives "PageIndex":2,"PageSize":10.
		    params.addQueryStringParameter("conditionParm", 
		    		"{\"Location\":\""+ region + "\","
		    				+ "\"PriceRange\":\"" + price + "\","
		    				+ "\"AttrRating\":\"" + level + "\","
		    				+ "\"AttrType\":\"" + type +"\","
		    				+ "\"Keyword\":\"\","
		    				+ "\"sort\":\"desc\","
		    				+ "\"ScoreOrder\":\"\","
		    				+ "\"priceOrder\":\"\","
		    				+ "\"DistanceOrder\":\"\","
		    				+ "\"PageIndex\":" + mCurrentPage + ","
		    				+ "\"PageSize\":" + mPageSize + ","
		    				+ "\"LongitudeNow\":\"" + longitude + "\","
		    				+ "\"LatitudeNow\":\"" + latitude + "\","
		    				+ "}");
			break;
	    case TYPE_SCORE:
		    // Score order: only ScoreOrder is desc.
		    params.addQueryStringParameter("conditionParm", 
		    		"{\"Location\":\""+ region + "\","
		    				+ "\"PriceRange\":\"" + price + "\","
		    				+ "\"AttrRating\":\"" + level + "\","
		    				+ "\"AttrType\":\"" + type +"\","
		    				+ "\"Keyword\":\"\","
		    				+ "\"sort\":\"\","
		    				+ "\"ScoreOrder\":\"desc\","
		    				+ "\"priceOrder\":\"\","
		    				+ "\"DistanceOrder\":\"\","
		    				+ "\"PageIndex\":" + mCurrentPage + ","
		    				+ "\"PageSize\":" + mPageSize + ","
		    				+ "\"LongitudeNow\":\"" + longitude + "\","
		    				+ "\"LatitudeNow\":\"" + latitude + "\","
		    				+ "}");
	    	break;
	    case TYPE_PRICE:
		    // Price order: only priceOrder is asc.
		    params.addQueryStringParameter("conditionParm", 
		    		"{\"Location\":\""+ region + "\","
		    				+ "\"PriceRange\":\"" + price + "\","
		    				+ "\"AttrRating\":\"" + level + "\","
		    				+ "\"AttrType\":\"" + type +"\","
		    				+ "\"Keyword\":\"\","
		    				+ "\"sort\":\"\","
		    				+ "\"ScoreOrder\":\"\","
		    				+ "\"priceOrder\":\"asc\","
		    				+ "\"DistanceOrder\":\"\","
		    				+ "\"PageIndex\":" + mCurrentPage + ","
		    				+ "\"PageSize\":" + mPageSize + ","
		    				+ "\"LongitudeNow\":\"" + longitude + "\","
		    				+ "\"LatitudeNow\":\"" + latitude + "\","
		    				+ "}");
	    	break;
	    case TYPE_DISTANCE:
		    // Distance order: only DistanceOrder is asc.
		    params.addQueryStringParameter("conditionParm", 
		    		"{\"Location\":\""+ region + "\","
		    				+ "\"PriceRange\":\"" + price + "\","
		    				+ "\"AttrRating\":\"" + level + "\","
		    				+ "\"AttrType\":\"" + type +"\","
		    				+ "\"Keyword\":\"\","
		    				+ "\"sort\":\"\","
		    				+ "\"ScoreOrder\":\"\","
		    				+ "\"priceOrder\":\"\","
		    				+ "\"DistanceOrder\":\"asc\","
		    				+ "\"PageIndex\":" + mCurrentPage + ","
		    				+ "\"PageSize\":" + mPageSize + ","
		    				+ "\"LongitudeNow\":\"" + longitude + "\","
		    				+ "\"LatitudeNow\":\"" + latitude + "\","
		    				+ "}");
	    	break;
	    default:
	    	break;
	    }
	    // The parameters must be set before startLoading so the request carries this page and
	    // these filters.
	    mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}
	
	@Override
	protected void prepareData(JSONObject jsonObject) 
	{
		// 解析jsonObject
        JSONArray json_list;
		try {
			// If AttractionsList is missing, getJSONArray throws and the catch below leaves
			// mDataList untouched.
			json_list = jsonObject.getJSONArray("AttractionsList");
			// An empty array adds nothing and returns.
			if(json_list.length()<=0) {
				return;
	        }else {
	        	// Entries are appended rather than replacing the list, so successive pages
	        	// accumulate. refreshByFilter clears the list before reloading.
	        	for(int i=0; i<json_list.length(); i++) {
	        		ScenicEntity scenic = new ScenicEntity();
	        		// 取出列表中的单个景区对象
	        		JSONObject scenic_object = json_list.getJSONObject(i);
	        		// getString throws when a key is absent. The loop then stops at that entry,
	        		// and entries already added are kept.
	        		scenic.setId(scenic_object.getString("ID"));
	        		scenic.setAttrCode(scenic_object.getString("AttrCode"));
	        		scenic.setName(scenic_object.getString("Name"));
	        		scenic.setLevel(scenic_object.getString("ZDXMC"));
	        		scenic.setAddress(scenic_object.getString("Address"));
	        		scenic.setDistance(scenic_object.getString("Distance"));
	        		scenic.setCommentNum(scenic_object.getString("CommentNum"));
	        		scenic.setSummary(scenic_object.getString("Summary"));
	        		scenic.setBusinesTime(scenic_object.getString("BusinesTime"));
	        		scenic.setCountNum(scenic_object.getString("CountNum"));
	        		scenic.setMinPrice(scenic_object.getString("MinPrice"));
	        		scenic.setPriceDesc(scenic_object.getString("PriceDesc"));
	        		scenic.setLongitude(scenic_object.getString("Longitude"));
	        		scenic.setLatitude(scenic_object.getString("Latitude"));
	        		scenic.setColligationScore(scenic_object.getString("ColligationScore"));
	        		
	        		// 缩略图地址
	        		scenic.setThumbnail(scenic_object.getString("ImgUrl"));
	        		
	        		mDataList.add(scenic);
	        	}
	        }
		} catch (JSONException e) {
			// A parse failure is only printed, so the caller sees no error.
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void setListAdapter()
	{
		// mType is passed so the adapter knows which sort order this list uses.
		mAdapter = new ScenicAdapter((ApplicationContext)getActivity().getApplication(), getActivity(), mDataList, mType);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position,
					long id) {
				ScenicEntity scenic = (ScenicEntity)parent.getItemAtPosition(position);
				// Only a non-null ScenicEntity opens the detail screen, which receives the spot's
				// id.
				if (scenic != null) 
				{
					Intent intent = new Intent(getActivity(),ScenicDetailActivity.class);
			        intent.putExtra("id", scenic.getId());
			        startActivity(intent);
				}
			}
		});
	}

	// 被筛选器调用
	public void refreshByFilter(HashMap<String, String> filterMap)
	{
		// A copy of the caller's map is kept, so filters chosen later without a submit don't reach
		// this list's next page or refresh.
		mFilterMap = new HashMap<String, String>(filterMap);
		// Any coordinates in the caller's map are overwritten with the current location at refresh
		// time.
		mFilterMap.put("LongitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		mFilterMap.put("LatitudeNow", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude()));
		// The list is cleared and the page reset to 1, so the reload starts from the first page
		// instead of appending to old results.
		setLoadingStatus();
		mDataList.clear();
		mCurrentPage = 1;
		// Before newDataLoader has run, the new filters are only stored, and the first loadData
		// call uses them.
		if (mDataLoader != null)
		{
			loadData();
		}
	}

}
