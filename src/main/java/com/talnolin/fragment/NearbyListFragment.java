/*
 * Shows places near the device's current location in a refreshable list, for the category passed
 * in at construction. onCreateView builds the list and a DataLoader, then loadData sends the
 * request with the current page and location. The loader calls back onCompletedSucceed, which
 * parses the JSON into SearchEntity items in mDataList and switches the MultiStateView between
 * loading, empty and content. Pull-to-refresh steps back one page and load-more steps forward one,
 * each clearing mDataList and calling loadData again, so the list holds only the latest response.
 * mCurrentPage and mPageCount are the paging state shared by those handlers.
 */
package com.talnolin.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnolin.Travel.R;
import com.talnolin.adapter.SearchAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SearchEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.MultiStateView;
import com.talnolin.widget.listview.HandyRefreshListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyListFragment extends Fragment implements DataLoader.OnCompletedListener,
		HandyRefreshListView.OnRefreshListener, HandyRefreshListView.OnCancelListener,
		HandyRefreshListView.OnLoadMoreListener 
{		
	private MultiStateView mMultiStateView;
	private HandyRefreshListView mListView;
	/**
	 * Step of 10 used to build the pagesize and startIndex query values and to round ExecuteCount
	 * up to a page count.
	 */
	public static final int PAGE_SIZE = 10;
	public ArrayList<SearchEntity> mDataList = new ArrayList<SearchEntity>();
	/**
	 * Zero-based page index; it starts at 0, so the first request asks for startIndex 1.
	 */
	private int mCurrentPage;
	/**
	 * Page count from the last successful response; it is 0 until one arrives, which makes
	 * onLoadMore stop at once.
	 */
	private int mPageCount;	
	private BaseAdapter mAdapter;	
	public DataLoader mDataLoader;
	private static final int LOADER_DATA_FOR_DATA = 0;	
	
	public static final int TYPE_SCENIC = 1; // 景区
	public static final int TYPE_HOTEL = 2; // 酒店
	public static final int TYPE_RESTAURANT = 3; // 餐馆
	public static final int TYPE_SHOPPING = 4; // 购物
	public static final int TYPE_FUN = 5; // 娱乐
	
	/**
	 * One of the TYPE_ constants, sent as paramFlag; onCreate restores it from the arguments.
	 */
	private int mType;
	
	public NearbyListFragment()
	{
	}

	public NearbyListFragment(int type)
	{
		super();
		mType = type;
		// The type also goes into the arguments because the framework recreates fragments through
		// the empty constructor, which leaves mType unset; onCreate reads it back from there.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() returns null when no arguments were set, so this needs the fragment to
		// have been made with a type.
		mType = getArguments().getInt("type");
	}
		
	@Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_refresh_list_view, container, false);
		mMultiStateView = (MultiStateView) view.findViewById(R.id.multiStateView);
		mListView = (HandyRefreshListView) view.findViewById(R.id.refresh_listview);
		mListView.setOnCancelListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLoadMoreListener(this);
		mListView.setDivider(null);
		mListView.setDividerHeight(20);
		mAdapter = new SearchAdapter((ApplicationContext) getActivity()
				.getApplication(), getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		
		// init adapter
		mAdapter = new SearchAdapter((ApplicationContext) getActivity()
				.getApplication(), getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		
		// The page held in mCurrentPage is requested each time the view is created; loadData needs
		// both mMultiStateView and mDataLoader to be set by this point.
		mDataLoader = new DataLoader(getActivity(), LOADER_DATA_FOR_DATA,
		"http://www.city-guide.example/Content/Handler/Map/MapHandler_New.ashx");
		mDataLoader.setOnCompletedListerner(this);
		loadData();
		
		return view;
	}
			
	public void newDataLoader()
	{
	}
	
	// 加载数据  
	private void loadData()
	{			
		mMultiStateView.setViewState(MultiStateView.ViewState.LOADING); 
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("paramFlag", String.valueOf(mType));
		// With mCurrentPage 0 this sends pagesize 10 and startIndex 1; with mCurrentPage 2 it
		// sends pagesize 30 and startIndex 21.
		params.addQueryStringParameter("pagesize", String.valueOf(mCurrentPage * PAGE_SIZE + PAGE_SIZE));
		params.addQueryStringParameter("startIndex", String.valueOf(mCurrentPage * PAGE_SIZE + 1));
		params.addQueryStringParameter("nearby", String.valueOf(1));
		// GlobalParameter.mCurrentLocation must already hold a location; x carries the longitude
		// and y the latitude.
		params.addQueryStringParameter("x", String.valueOf(GlobalParameter.mCurrentLocation.getLongitude()));
		params.addQueryStringParameter("y", String.valueOf(GlobalParameter.mCurrentLocation.getLatitude())); 
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();		
	}
	
	// 获取更多数据 
	public void onLoadMore()
	{	
		// With 3 pages, indexes 0 and 1 move forward; at index 2 the test 3 < 3 fails and the list
		// is told loading is done.
		if( mCurrentPage + 1 < mPageCount)
		{
			// The list is emptied before the request, so the next page replaces the current
			// entries rather than being appended.
			mDataList.clear();
			mCurrentPage++;			
			loadData();
		}
		else
		{
			// Sets the list view's completion flag to 1 before calling stopLoadMore.
			mListView.COMPLETION_OF_THE_LOAD = 1;
			mListView.stopLoadMore();	
		}
	}

	public void onCancel()
	{
	}

	// 刷新数据
	public void onRefresh()
	{
		// Refresh moves back one page; on page 0 there is nothing earlier, so it only ends the
		// refresh indicator.
		if( mCurrentPage > 0)
		{
			mDataList.clear();
			mCurrentPage--;
			loadData();	
		}
		else
		{					
			mListView.onRefreshComplete(); 
		}
		
	}

	// 成功解析数据 
	public void onCompletedSucceed(int loaderId, String result)
	{
		try {							
			JSONObject jsonObject = new JSONObject(result);
			// getString throws JSONException on a missing key; the catch below only logs it,
			// leaving the view in its current state.
			String isSucceed = jsonObject.getString("isSucceed");
			// A response whose isSucceed is not "true" adds nothing and leaves mPageCount as it
			// was, so the state choice below uses the previous count.
			if("true".equals(isSucceed))
			{
				int executeCount = Integer.parseInt(jsonObject.getString("ExecuteCount"));
				// Rounded up: ExecuteCount 25 gives 3 pages and 9 gives 1; only 0 shows the empty
				// state below.
				mPageCount = (executeCount + PAGE_SIZE - 1) / PAGE_SIZE;	
				JSONObject data = new JSONObject(jsonObject.getString("Data"));
				JSONArray json_list = data.getJSONArray("MapInfoList");
				if (json_list.length() > 0)
				{
					for (int i = 0; i < json_list.length(); i++)
					{
						JSONObject placeObject = (JSONObject) json_list.get(i);
						SearchEntity search = new SearchEntity();
						search.setId(placeObject.getString("ID"));
						
						// The two-letter prefix of Code picks the item's type; a code matching
						// none of the prefixes keeps TYPE_SCENIC.
						String code = placeObject.getString("Code");  
						search.setCode(code);
						
						int type = TYPE_SCENIC;
						if(code.startsWith("JQ"))
							type = TYPE_SCENIC; 
						else if(code.startsWith("JD"))
							type = TYPE_HOTEL;  
						else if(code.startsWith("CT"))
							type = TYPE_RESTAURANT;
						else if(code.startsWith("GW"))
							type = TYPE_SHOPPING; 
						else if(code.startsWith("YL"))
							type = TYPE_FUN;
						
						search.setType(type); 
						search.setName(placeObject.getString("CnName"));
						search.setPrice(placeObject.getString("Expense"));
						search.setImgPath(placeObject.getString("Small_Image"));
						search.setDistrict(placeObject.getString("District"));
						search.setDistance(placeObject.getString("Distance"));
						search.setAddress(placeObject.getString("Address"));
						search.setLatitude(placeObject.getString("Latitude"));
						search.setLongitude(placeObject.getString("Longitude"));
						search.setTelephone(placeObject.getString("TelePhone"));						
						// Items are appended in response order; if a later item lacks a field, the
						// ones already added stay in mDataList.
						mDataList.add(search);						
					}
				}
			}
			
			// show no data...
			if(mPageCount == 0)
				mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY); 
			else 
			{
				// With at least one page, the adapter is told mDataList changed and the refresh
				// indicator is ended, whether the response came from a refresh, a load-more or the
				// first load.
				mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);   
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}

	public void onCompletedFailed(int loaderId, String message)
	{
	}
}
