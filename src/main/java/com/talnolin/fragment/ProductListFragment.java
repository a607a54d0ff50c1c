/*
 * Supplies the product-specific parts of the paged list that RefreshListFragment drives: the
 * loader and its endpoint, the request for the current page, parsing of LocalProductList entries
 * into ProductEntity items, and the adapter with its item click. When the view is created, the
 * base class calls setListAdapter, newDataLoader and loadData in that order. It calls loadData
 * again on refresh and load-more, and prepareData with each parsed response. The category passed
 * to the constructor picks which LocalProductType code the request carries.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.talnolin.Travel.ProductDetailActivity;
import com.talnolin.adapter.ProductAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.ProductEntity;
import com.talnolin.loader.DataLoader;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends RefreshListFragment
{			
	public static final int TYPE_PRODUCT = 0;
	public static final int TYPE_FOOD = 1;
	public static final int TYPE_GIFT = 2;  // 礼 品
	public static final int TYPE_LOCAL_SPECIALTY = 3; // 本地特产
	
	/**
	 * Loader id handed to DataLoader; the callbacks in the base class receive it but do not branch
	 * on it.
	 */
	private static final int LOAD_PRODUCT_LIST_ID = 1; 
	private int mType; 
	
	public ProductListFragment()
	{
	}

	public ProductListFragment(int type)
	{
		super();
		mType = type;
		// Stored in the arguments too, since recreation uses the empty constructor and onCreate
		// restores mType from there.
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mType = getArguments().getInt("type");
	}
	
	@Override 
	public void newDataLoader()
	{		
		// Called from the base onCreateView before the first loadData, so each new view gets a
		// fresh loader with this fragment as its listener.
		mDataLoader = new DataLoader(getActivity(), LOAD_PRODUCT_LIST_ID,
		"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);		
	}

	@Override
	protected void loadData()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Product");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// Each category sends its own LocalProductType code with the current page and page size;
		// page 1 with size 10 gives PageIndex 1 and PageSize 10. A type outside the four sends no
		// conditionParm.
		switch (mType)
		{
			case TYPE_PRODUCT :
				params.addQueryStringParameter("conditionParm","{\"LocalProductType\":\"161004\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",}");
				break;
			case TYPE_FOOD :
				params.addQueryStringParameter("conditionParm","{\"LocalProductType\":\"161001\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",}");
				break;
			case TYPE_GIFT :
				params.addQueryStringParameter("conditionParm","{\"LocalProductType\":\"161003\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",}");
				break;
			case TYPE_LOCAL_SPECIALTY :
				params.addQueryStringParameter("conditionParm","{\"LocalProductType\":\"161002\",\"PageIndex\":" + mCurrentPage + ",\"PageSize\":" + mPageSize + ",}");
				break;

			default :
				break;
		}
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	protected void prepareData(JSONObject jsonObject)
	{			
		try
		{
			// getJSONArray throws if LocalProductList is missing or not an array; the catch logs
			// it and nothing is added.
			JSONArray json_list = jsonObject.getJSONArray("LocalProductList");
			if (json_list.length() > 0)
			{
				for (int i = 0; i < json_list.length(); i++)
				{
					ProductEntity product = new ProductEntity();
					JSONObject local_product_object = json_list.getJSONObject(i);
					product.setID(local_product_object.getString("ID"));
					product.setCode(local_product_object.getString("Code"));
					product.setCnName(local_product_object.getString("CnName"));
					product.setLoacalProductName(local_product_object.getString("LoacalProductName"));
					product.setModelNumber(local_product_object.getString("ModelNumber"));
					product.setManufacturer(local_product_object.getString("Manufacturer"));
					product.setPriceRegion(local_product_object.getString("PriceRegion"));
					product.setBuyDesc(local_product_object.getString("BuyDesc"));
					product.setImgPath(local_product_object.getString("ImgPath"));
					// Items are appended, so load-more pages build up in mDataList; the base class
					// clears it on refresh and on view creation. A missing field stops the loop
					// and keeps the items added so far.
					mDataList.add(product);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}		
	}

	@Override
	protected void setListAdapter()
	{
		mAdapter = new ProductAdapter((ApplicationContext) getActivity()
				.getApplication(), getActivity(), mDataList);
		mListView.setAdapter(mAdapter);
		// A click opens ProductDetailActivity with the item's id and code; a null item is ignored.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View item, int position, long id)
			{
				ProductEntity product = (ProductEntity) parent.getItemAtPosition(position);
				if(product != null)
				{
					Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
					intent.putExtra("id", product.getID());
					intent.putExtra("code", product.getCode());
					startActivity(intent);
				}
			}
		});		
	}
	
}
