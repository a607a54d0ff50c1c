/*
 * Shows one restaurant's detail screen. initWidget binds the views and reads the id and code
 * extras, then loaderData requests that restaurant from the portal handler. onCompletedSucceed
 * parses the JSON reply into mCurrentRestaurant, which fills the views and supplies the name for
 * the action bar's strategy search. Its food list drives a grid whose items open
 * FoodDetailActivity with the same id and code extras this screen reads.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talnolin.adapter.FoodInRestaurantAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.FoodEntity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.AddrAndTelView;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ScrollViewWithGridView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener{
		
	/**
	 * Request id given to DataLoader; onCompletedSucceed never reads it, since this screen makes
	 * only this one request.
	 */
	private static final int LOAD_RESTAURANT_DETAIL_ID = 1;
	private RestaurantEntity mCurrentRestaurant;
	
	private DetailImageView mRestaurantDetailImageView;
	private TextView mRestaurantStyleTv;
	private TextView mRestaurantTypeTv;
	private TextView mRestaurantTimeTv;
	private TextView mRestaurantServerTv;
	private AddrAndTelView mAddrAndTelView;
	private ScrollViewWithGridView mFoodGridView;
	private FoodInRestaurantAdapter mFoodAdapter;
	
	@Override
	public void initWidget() {	
		setContentView(R.layout.activity_restaurant_detail);
			
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_stragtegy_actionbar);
		actionbar.setRightViewOnClickListener(this);
		
		mRestaurantDetailImageView = (DetailImageView)findViewById(R.id.restaurant_detail_image);
		mAddrAndTelView = (AddrAndTelView)findViewById(R.id.addr_tel_view);
		mRestaurantStyleTv = (TextView)findViewById(R.id.restaurant_style_tv);
		mRestaurantTypeTv = (TextView)findViewById(R.id.restaurant_type_tv);
		mRestaurantTimeTv = (TextView)findViewById(R.id.restaurant_time_tv);
		mRestaurantServerTv = (TextView)findViewById(R.id.restaurant_server_tv);
		mFoodGridView = (ScrollViewWithGridView)findViewById(R.id.food_grid);
		mFoodGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped item's id and code are passed under the same extra keys that this
				// screen reads for its own load.
				FoodEntity food = (FoodEntity)mFoodAdapter.getItem(position);
				Intent intent = new Intent(RestaurantDetailActivity.this,FoodDetailActivity.class);
				intent.putExtra("id", food.getId());
				intent.putExtra("code", food.getCode());
				startActivity(intent);
			}
		});
		
		// The launching intent must carry extras; id and code go unchanged into the request
		// condition.
		String restaurantId = this.getIntent().getExtras().getString("id");
		String restaurantCode = this.getIntent().getExtras().getString("code");
		loaderData(restaurantId,restaurantCode);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Focus is requested on every resume, so it lands on the header image rather than on
		// another view.
		mRestaurantDetailImageView.setFocusable(true);
		mRestaurantDetailImageView.setFocusableInTouchMode(true);
		mRestaurantDetailImageView.requestFocus();
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			// Until a detail reply has been parsed there is no name to search by, so the tap is
			// ignored.
			if (mCurrentRestaurant == null) {
				break;
			}
			Intent intent = new Intent(this,StrategyListActivity.class);
			intent.putExtra("keyword", mCurrentRestaurant.getCnName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
		
	}
	
	private void loaderData(String id,String code)
	{
		DataLoader dataLoader = new DataLoader(this,LOAD_RESTAURANT_DETAIL_ID,"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");	
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Restaurant");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// Example: id 12 and code R01 give {"ID":"12","Code":"R01"}; the values are inserted as
		// they are, without escaping.
		params.addQueryStringParameter("conditionParm", "{\"ID\":\""+id+"\",\"Code\":\""+code +"\"}");
		
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id,String result) {
		// The entity is created before parsing, so the view update below always runs, using
		// whatever fields were set before any JSONException.
		mCurrentRestaurant = new RestaurantEntity();
		try {
			// The reply is parsed directly as JSON, with no wrapper stripped, unlike the register
			// reply.
			JSONObject jsonObject = new JSONObject(result);
			mCurrentRestaurant.setCnName(jsonObject.getString("CnName"));
			mCurrentRestaurant.setAddress(jsonObject.getString("Address"));
			mCurrentRestaurant.setLatitude(jsonObject.getString("Latitude"));
			mCurrentRestaurant.setLongitude(jsonObject.getString("Longitude"));
			mCurrentRestaurant.setTelephone(jsonObject.getString("Telephone"));
			mCurrentRestaurant.setRestaurantStyle(jsonObject.getString("RestaurantStyle"));
			mCurrentRestaurant.setRestaurantType(jsonObject.getString("RestaurantType"));
			mCurrentRestaurant.setBusinessTime(jsonObject.getString("BusinessTime"));
			mCurrentRestaurant.setServiceFacility(jsonObject.getString("ServiceFacility"));
			
			String foodListString=jsonObject.getString("FoodList");
			// A JSON null reads back from getString as the text "null", so both null and an empty
			// string skip the food list and leave it unset.
			if(!TextUtils.isEmpty(foodListString)&& !"null".equals(foodListString)){
				JSONArray foodJsonList = jsonObject.getJSONArray("FoodList");
				if(foodJsonList != null)
				{
					ArrayList<FoodEntity> foodList = new ArrayList<FoodEntity>();
					for(int i = 0; i < foodJsonList.length(); i++) {
						JSONObject foodJson = foodJsonList.getJSONObject(i);
						FoodEntity sameFood = new FoodEntity();
						sameFood.setId(foodJson.getString("ID"));
						sameFood.setCode(foodJson.getString("Code"));
						sameFood.setCnName(foodJson.getString("CnName"));
						sameFood.setFoodRecipe(foodJson.getString("FoodRecipe"));
						sameFood.setImageUrl(foodJson.getString("ImgPath"));
						sameFood.setTaste(foodJson.getString("Taste"));
						foodList.add(sameFood);
					}
					mCurrentRestaurant.setFoodList(foodList);
				}
			}
			
			// A missing or non-array PicList throws here and skips the pictures; otherwise the
			// first picture's MiddleImgSrc also becomes the main image.
			JSONArray restaurantPicList = jsonObject.getJSONArray("PicList");
			if(restaurantPicList != null)
			{
				ArrayList<String> picList = new ArrayList<String>();
				for (int i = 0; i < restaurantPicList.length(); i++) {
					JSONObject pic = restaurantPicList.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					if(i == 0)
					{
						mCurrentRestaurant.setImageUrl(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentRestaurant.setPicList(picList);
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(mCurrentRestaurant != null)
		{
			mRestaurantDetailImageView.setImage(mCurrentRestaurant.getImageUrl());
			mRestaurantDetailImageView.setName(mCurrentRestaurant.getCnName());
			mRestaurantStyleTv.setText(getString(R.string.restaurant_style,mCurrentRestaurant.getRestaurantStyle()));
			mRestaurantTypeTv.setText(getString(R.string.restaurant_type,mCurrentRestaurant.getRestaurantType()));
			mRestaurantTimeTv.setText(getString(R.string.restaurant_time,mCurrentRestaurant.getBusinessTime()));
			mRestaurantServerTv.setText(getString(R.string.restaurant_server,mCurrentRestaurant.getServiceFacility()));
			mAddrAndTelView.setAddress(mCurrentRestaurant.getAddress(),
					mCurrentRestaurant.getCnName(),
					mCurrentRestaurant.getLatitude(),
					mCurrentRestaurant.getLongitude());
			mAddrAndTelView.setTelephone(mCurrentRestaurant.getTelephone());
			
			ArrayList<FoodEntity> foodList = mCurrentRestaurant.getFoodList();
			// With no food, the grid and its title are hidden; otherwise a new adapter is set, and
			// the grid's item click reads its entries.
			if(foodList != null && foodList.size() > 0)
			{
				mFoodGridView.setVisibility(View.VISIBLE);
				mFoodAdapter = new FoodInRestaurantAdapter(app_manager,this,foodList);
				mFoodGridView.setAdapter(mFoodAdapter);
			}else{
				findViewById(R.id.food_list_title).setVisibility(View.GONE);
				mFoodGridView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCompletedFailed(int id,String message) {
		
	}
	
}
