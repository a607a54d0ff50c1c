/*
 * Shows one food item's detail screen: initWidget binds the views and reads the "id" and "code"
 * extras, loaderData sends a Food/Detail query through DataLoader, and onCompletedSucceed parses
 * the JSON reply into mCurrentFood and fills the image, the text fields and a grid of related
 * foods. The action bar's right button opens StrategyListActivity with the loaded name. Tapping a
 * grid item opens another instance of this same screen for that food. mCurrentFood is the shared
 * state: it stays null until a reply arrives, and the click handler relies on that.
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
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ScrollViewWithGridView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodDetailActivity extends BaseActivity  implements DataLoader.OnCompletedListener {
   /**
    * Request id passed to DataLoader; onCompletedSucceed does not check its id argument, so this
    * is the only load this screen tells apart.
    */
   private static final int LOAD_FOOD_DETAIL_ID = 1;
   /**
    * Null until the first successful reply, then replaced by a new entity on each reply.
    */
   private FoodEntity mCurrentFood;
   private DetailImageView mFoodDetailImageView;
   private TextView mFoodMeterialTv;
   private TextView mFoodTasteTv;
   private TextView mFoodBelongTv;
   private TextView mFoodSeasonTv;
   private ScrollViewWithGridView mFoodGridView;
   /**
    * Created in onCompletedSucceed, so the grid click listener only reaches it after a reply has
    * filled the grid.
    */
   private FoodInRestaurantAdapter mFoodAdapter;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_food_detail);
		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_stragtegy_actionbar);
		actionbar.setRightViewOnClickListener(this);
		
		mFoodDetailImageView = (DetailImageView) findViewById(R.id.food_detail_image);
		mFoodMeterialTv = (TextView)findViewById(R.id.food_meterial_tv);
		mFoodTasteTv = (TextView)findViewById(R.id.food_taste_tv);
    	mFoodBelongTv = (TextView)findViewById(R.id.food_belong_tv);
    	mFoodSeasonTv = (TextView)findViewById(R.id.food_season_tv);
    	mFoodGridView = (ScrollViewWithGridView)findViewById(R.id.food_grid);
    	
       mFoodGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		 @Override
		 public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		        // The tapped position maps straight to the adapter's item, taken from the reply's
		        // FoodList; the new screen gets the same "id" and "code" extras that initWidget
		        // reads.
		        FoodEntity food = (FoodEntity)mFoodAdapter.getItem(position);
		        Intent intent = new Intent(FoodDetailActivity.this, FoodDetailActivity.class);
		        intent.putExtra("id", food.getId());
		        intent.putExtra("code", food.getCode());
		        startActivity(intent);
			}
    	  
      });
		// getExtras() must be non-null, so the launching Intent has to carry the "id" and "code"
		// extras, as the grid click above does.
		String foodId = getIntent().getExtras().getString("id");
   	    String foodCode = getIntent().getExtras().getString("code");
		loaderData(foodId, foodCode);   
	}
	 @Override
	protected void onResume() {
    	super.onResume();
    	// Focus goes to the top image on every resume, so it is not left on another focusable
    	// child such as the grid.
    	mFoodDetailImageView.setFocusable(true);
    	mFoodDetailImageView.setFocusableInTouchMode(true);
    	mFoodDetailImageView.requestFocus();
	}

	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.actionbar_right_layout:
			if(mCurrentFood == null){	// no detail loaded yet
				break;
			}
			Intent intent = new Intent(this,StrategyListActivity.class);
			// The search keyword is the loaded CnName, not the id or code.
			intent.putExtra("keyword",mCurrentFood.getCnName());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
		
	}
	
	/**
	 * Builds the query parameters and starts the load; the result comes back through the listener
	 * set below, to onCompletedSucceed or onCompletedFailed.
	 */
	private void loaderData(String id, String code) {
		
		DataLoader dataLoader = new DataLoader(this,LOAD_FOOD_DETAIL_ID,"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Food");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// The condition is a JSON object built by string concatenation; for example, id "12" and
		// code "A3" give {"ID":"12","Code":"A3"}.
		params.addQueryStringParameter("conditionParm","{\"ID\":\""+id+"\",\"Code\":\""+code+"\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		
		// A fresh entity is created before parsing, so a JSONException at any key leaves it partly
		// filled, and the view update below still runs with whatever was set before the failure.
		mCurrentFood = new FoodEntity();
		try{
			JSONObject jsonObject = new JSONObject(result);
			// getString throws if a key is missing, which jumps straight to the catch block and
			// skips every later field.
			mCurrentFood.setCnName(jsonObject.getString("CnName"));
			mCurrentFood.setFoodRecipe(jsonObject.getString("FoodRecipe"));
			mCurrentFood.setTaste(jsonObject.getString("Taste"));
			mCurrentFood.setRelationCnName(jsonObject.getString("RelationCnName"));
			mCurrentFood.setSeason(jsonObject.getString("Season"));
			mCurrentFood.setFeature(jsonObject.getString("Feature"));
			String foodListString = jsonObject.getString("FoodList");
			// the server may send a JSON null for an empty food list
			if(!TextUtils.isEmpty(foodListString) && !"null".equalsIgnoreCase(foodListString)){
				// The same key is read a second time, now as an array; getJSONArray throws if the
				// value is not an array.
				JSONArray foodJsonList = jsonObject.getJSONArray("FoodList");
				if(foodJsonList != null){	
					ArrayList<FoodEntity> foodList = new ArrayList<FoodEntity>();
					for(int i = 0; i < foodJsonList.length();i++){	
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
					mCurrentFood.setFoodList(foodList);
				}
			}
			// PicList must be present and be an array; otherwise the exception ends parsing here,
			// after the food list has been set.
			JSONArray foodPicList = jsonObject.getJSONArray("PicList");
			if(foodPicList != null){
				ArrayList<String> picList = new ArrayList<String>();
				for(int i = 0; i < foodPicList.length();i++){
					JSONObject pic = foodPicList.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					// The first picture doubles as the header image; with three pictures, for
					// example, picList holds all three and getImageUrl returns the MiddleImgSrc at
					// index 0.
					if(i == 0){
						mCurrentFood.setImageUrl(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentFood.setPicList(picList);
				
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		if(mCurrentFood != null){
			mFoodDetailImageView.setImage(mCurrentFood.getImageUrl());
			mFoodDetailImageView.setName(mCurrentFood.getCnName());
			// Each value is put into a formatted string resource, so the labels come from
			// resources and only the values come from the reply.
			mFoodMeterialTv.setText(getString(R.string.food_meterical, mCurrentFood.getFoodRecipe()));
			mFoodTasteTv.setText(getString(R.string.food_taste, mCurrentFood.getTaste()));
			mFoodBelongTv.setText(getString(R.string.food_belong, mCurrentFood.getRelationCnName()));
			mFoodSeasonTv.setText(getString(R.string.food_season, mCurrentFood.getSeason()));
            // A new adapter is built on each reply from the related-food list, which is set only
            // when FoodList was neither empty text nor JSON null.
            mFoodAdapter = new FoodInRestaurantAdapter(
			app_manager, this, mCurrentFood.getFoodList());
			   mFoodGridView.setAdapter(mFoodAdapter);

		}
	}

	@Override
	public void onCompletedFailed(int id, String errorMsg) {
		
	}

}
