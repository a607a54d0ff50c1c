/*
 * Builds a home screen of six sections, each a grid backed by its own adapter over a list field.
 * onCreateView sets up the action bar and the section headers, binds each grid to its adapter and
 * list, and then starts one DataLoader per section. Each loader carries a distinct id and has this
 * fragment as its listener. onCompletedSucceed parses the returned text as JSON and uses the id to
 * pick the matching prepare method. That method appends entities to the section's list, refreshes
 * the adapter and installs the grid's item click handler, which opens a detail activity. Header
 * taps instead ask the host ContentActivity to switch views.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.FunDetailActivity;
import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.ProductDetailActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.RestaurantDetailActivity;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.Travel.ShoppingDetailActivity;
import com.talnolin.adapter.ExperienceAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.FunEntity;
import com.talnolin.entity.HotelEntity;
import com.talnolin.entity.ProductEntity;
import com.talnolin.entity.RestaurantEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.ShoppingEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.ScrollViewWithGridView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a ContentActivity, because onCreateView and onClick both cast
 * getActivity() to it and would throw ClassCastException otherwise.
 */
public class GoAlongWellMainFragment extends Fragment implements View.OnClickListener,DataLoader.OnCompletedListener{
	
	/**
	 * One grid per section; each is bound to its adapter in onCreateView but gets an item click
	 * listener only after its first successful load, so taps before then do nothing.
	 */
	private ScrollViewWithGridView mRestaurantGridView;
	private ScrollViewWithGridView mHotelGridView;
	private ScrollViewWithGridView mScenicGridView;
	private ScrollViewWithGridView mFunGridView;
	private ScrollViewWithGridView mShoppingGridView;
	private ScrollViewWithGridView mProductGridView;

	/**
	 * Each adapter is built over the matching list below, so appending to that list and then
	 * calling notifyDataSetChanged is what makes new items appear.
	 */
	private ExperienceAdapter mRestaurantAdapter;
	private ExperienceAdapter mHotelAdapter;
	private ExperienceAdapter mScenicAdapter;
	private ExperienceAdapter mFunAdapter;
	private ExperienceAdapter mShoppingAdapter;
	private ExperienceAdapter mProductAdapter;

	/**
	 * Backing lists are created once with the fragment and are only ever appended to; no code here
	 * clears them.
	 */
	private ArrayList<RestaurantEntity> mRestaurantDataList = new ArrayList<RestaurantEntity>();
	private ArrayList<HotelEntity> mHotelDataList = new ArrayList<HotelEntity>();
	private ArrayList<ScenicEntity> mScenicDataList = new ArrayList<ScenicEntity>();
	private ArrayList<FunEntity> mFunDataList = new ArrayList<FunEntity>();
	private ArrayList<ShoppingEntity> mShoppingDataList = new ArrayList<ShoppingEntity>();
	private ArrayList<ProductEntity> mProductDataList = new ArrayList<ProductEntity>();

	/**
	 * Ids handed to each DataLoader and given back in onCompletedSucceed, where they choose the
	 * parser; they must stay distinct, or two sections' responses would reach the same parser.
	 */
	private static final int LOAD_RESTAURANT_LIST_ID = 1;
	private static final int LOAD_HOTEL_LIST_ID = 2;
	private static final int LOAD_SCENIC_LIST_ID = 3;
	private static final int LOAD_FUN_LIST_ID = 4;
	private static final int LOAD_SHOPPING_LIST_ID = 5;
	private static final int LOAD_PRODUCT_LIST_ID = 6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment's container receives the returned view
		// itself.
		View rootView = inflater.inflate(R.layout.fragment_experience_main,
				container, false);

		ActionBar actionbar = (ActionBar) rootView.findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setLeftImage(R.drawable.menu);
		actionbar.setLeftText("");
		// The left menu button's clicks are handled by the host activity, not by this fragment.
		actionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		actionbar.setDisplayRightViewEnabled(false);

		// All six headers share this fragment's onClick, which tells them apart by view id.
		rootView.findViewById(R.id.restaurant_layout).setOnClickListener(this);
		rootView.findViewById(R.id.hotel_layout).setOnClickListener(this);
		rootView.findViewById(R.id.scenic_layout).setOnClickListener(this);
		rootView.findViewById(R.id.fun_layout).setOnClickListener(this);
		rootView.findViewById(R.id.shopping_layout).setOnClickListener(this);
		rootView.findViewById(R.id.product_layout).setOnClickListener(this);


		mRestaurantGridView = (ScrollViewWithGridView) rootView
				.findViewById(R.id.restaurant_grid);
		mHotelGridView = (ScrollViewWithGridView) rootView
				.findViewById(R.id.hotel_grid);
		mScenicGridView = (ScrollViewWithGridView) rootView
				.findViewById(R.id.scenic_grid);
		mFunGridView = (ScrollViewWithGridView) rootView.findViewById(R.id.fun_grid);
		mShoppingGridView = (ScrollViewWithGridView) rootView.findViewById(R.id.shopping_grid);
		mProductGridView = (ScrollViewWithGridView) rootView.findViewById(R.id.product_grid);

		// Every adapter gets the Application object cast to ApplicationContext, so the app's
		// Application class must be of that type.
		mRestaurantAdapter = new ExperienceAdapter(
				(ApplicationContext) getActivity().getApplication(),
				getActivity(), mRestaurantDataList);
		mRestaurantGridView.setAdapter(mRestaurantAdapter);

		mHotelAdapter = new ExperienceAdapter(
				(ApplicationContext) getActivity().getApplication(),
				getActivity(), mHotelDataList);
		mHotelGridView.setAdapter(mHotelAdapter);

		mScenicAdapter = new ExperienceAdapter(
				(ApplicationContext) getActivity().getApplication(),
				getActivity(), mScenicDataList);
		mScenicGridView.setAdapter(mScenicAdapter);

		mFunAdapter = new ExperienceAdapter(
				(ApplicationContext) getActivity().getApplication(),
				getActivity(), mFunDataList);
		mFunGridView.setAdapter(mFunAdapter);

		mShoppingAdapter = new ExperienceAdapter(
				(ApplicationContext) getActivity().getApplication(),
				getActivity(), mShoppingDataList);
		mShoppingGridView.setAdapter(mShoppingAdapter);
		
		mProductAdapter = new ExperienceAdapter(
				(ApplicationContext) getActivity().getApplication(),
				getActivity(), mProductDataList);
		mProductGridView.setAdapter(mProductAdapter);

		// Loading starts only after all grids and adapters are set, because each completed load
		// calls notifyDataSetChanged and setOnItemClickListener on them; responses are routed by
		// id, not by the order of these calls.
		loadRestarantData();
		loadHotelData();
		loadScenicData();
		loadFunData();
		loadShoppingData();
		loadProductData();

		return rootView;
	}

	//load restaurant data
	private void loadRestarantData(){ 
		// The loader carries LOAD_RESTAURANT_LIST_ID so that onCompletedSucceed can send the reply
		// to prepareRestaurantData.
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOAD_RESTAURANT_LIST_ID,
				"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		// All six requests share this callback value and differ only in dataTypeParm,
		// dataCategoryParm and the JSON filter in conditionParm.
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Restaurant");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// The filter asks for page 1 of 4 items and embeds the current longitude and latitude as
		// strings; GlobalParameter.mCurrentLocation must be non-null here, or building the string
		// throws NullPointerException before any request starts.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"PriceOrder\":\"\",\"DistanceOrder\":\"\",\"District\":\"\",\"RestaurantType\":\"\",\"PageIndex\":1,\"PageSize\":4,\"LongitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLongitude()
						+ "\",\"LatitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLatitude()
						+ "\",}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	//load hotel data
	private void loadHotelData() {
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOAD_HOTEL_LIST_ID,
				"http://www.city-guide.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "1");
		params.addQueryStringParameter("dataCategoryParm", "4");
		// StartDate is now and EndDate is one day later: 24 * 60 * 60 * 1000 = 86,400,000 ms,
		// which fits in an int before being added to the long from currentTimeMillis.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"Price\":\"0\",\"Star\":\"0\",\"Logo\":\"0\",\"HotelType\":\"0\",\"LocationArea\":\"0\",\"HotelServer\":\"0\",\"HotelServer1\":\"0\",\"HotelServer2\":\"0\",\"StartDate\":\""
						+ Utils.getTime(System.currentTimeMillis())
						+ "\",\"EndDate\":\""
						+ Utils.getTime(System.currentTimeMillis() + 24 * 60
								* 60 * 1000)
						+ "\",\"Key\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":1,\"PageSize\":4,\"LongitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLongitude()
						+ "\",\"LatitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLatitude()
						+ "\",}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	//load scenic data
	private void loadScenicData() {
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOAD_SCENIC_LIST_ID,
				"http://www.city-guide.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Attraction");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// Uses the same paging and location fields as the other list requests, with its remaining
		// filter fields fixed as written.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"Location\":\"\",\"PriceRange\":\"0-0\",\"AttrRating\":\"\",\"AttrType\":\"\",\"Keyword\":\"\",\"sort\":\"desc\",\"ScoreOrder\":\"\",\"priceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":1,\"PageSize\":4,\"LongitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLongitude()
						+ "\",\"LatitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLatitude()
						+ "\",}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	//load fun data
	private void loadFunData() {
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOAD_FUN_LIST_ID,
				"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Entertainment");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// Asks for page 1 of 4 entries near the current location, with the type, district and
		// ordering filters left empty.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"EntertainmentType\":\"\",\"District\":\"\",\"PriceOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":1,\"PageSize\":4,\"LongitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLongitude()
						+ "\",\"LatitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLatitude()
						+ "\",}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	//load shopping data
	private void loadShoppingData() {
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOAD_SHOPPING_LIST_ID,
				"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ValuesInfo");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// Uses the same paging and location pattern, with the business type, district and ordering
		// filters left empty.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"BusinessType\":\"\",\"District\":\"\",\"LikeCountOrder\":\"\",\"DistanceOrder\":\"\",\"PageIndex\":1,\"PageSize\":4,\"LongitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLongitude()
						+ "\",\"LatitudeNow\":\""
						+ GlobalParameter.mCurrentLocation.getLatitude()
						+ "\",}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}
	
	//load product data
	private void loadProductData() {
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOAD_PRODUCT_LIST_ID,
				"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Product");
		params.addQueryStringParameter("dataCategoryParm", "List");
		// Unlike the other five requests, this one sends no location, so it does not depend on
		// GlobalParameter.mCurrentLocation.
		params.addQueryStringParameter(
				"conditionParm",
				"{\"LocalProductType\":\"161004\",\"PageIndex\":1,\"PageSize\":4,}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	@Override
	public void onClick(View v) {
		// Each header passes a fixed number to the host's displayView; a view id not listed here
		// falls through and nothing happens.
		switch (v.getId()) {
		case R.id.scenic_layout:
			((ContentActivity) getActivity())
					.displayView(8);
			break;

		case R.id.hotel_layout:
			((ContentActivity) getActivity()).displayView(
					6);
			break;

		case R.id.restaurant_layout:
			((ContentActivity) getActivity()).displayView(
					5);
			break;

		case R.id.shopping_layout:
			((ContentActivity) getActivity()).displayView(
					9);
			break;

		case R.id.fun_layout:
			((ContentActivity) getActivity()).displayView(
					10);
			break;
			
		case R.id.product_layout:
			((ContentActivity) getActivity()).displayView(
					11);
			break;
			
		}
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// A malformed body or any missing key throws JSONException, which is caught below and only
		// printed. A prepare method that throws partway keeps the entities it already appended but
		// skips its refresh and listener setup. For example, if the third of four hotels lacks
		// HotelName, the list holds two hotels but the grid is never notified.
		try {
			JSONObject jsonObject = new JSONObject(result);
			switch (id) {
			case LOAD_RESTAURANT_LIST_ID:
				prepareRestaurantData(jsonObject);
				break;

			case LOAD_HOTEL_LIST_ID:
				prepareHotelData(jsonObject);
				break;

			case LOAD_SCENIC_LIST_ID:
				prepareScenicData(jsonObject);
				break;

			case LOAD_FUN_LIST_ID:
				prepareFunData(jsonObject);
				break;

			case LOAD_SHOPPING_LIST_ID:
				prepareShoppingData(jsonObject);
				break;
				
			case LOAD_PRODUCT_LIST_ID:
				prepareProductData(jsonObject);
				break;

			// Ids that match no section are ignored.
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed load changes nothing, so that section keeps showing whatever its list already
	 * holds, and its grid keeps any listener it already has.
	 */
	@Override
	public void onCompletedFailed(int id, String message) {

	}

	private void prepareRestaurantData(JSONObject jsonObject) throws JSONException {
		// getJSONArray throws if RestaurantList is absent, so such a response adds nothing and
		// skips the refresh below.
		JSONArray json_list = jsonObject.getJSONArray("RestaurantList");

		// The length check only skips an empty loop; an empty array still reaches the refresh and
		// the listener setup.
		if (json_list.length() > 0) {
			for (int i = 0; i < json_list.length(); ++i) {
				JSONObject restaurantObject = (JSONObject) json_list.get(i);
				RestaurantEntity restaurant = new RestaurantEntity();
				// Every field is required: getString throws on a missing key, which ends the loop
				// with the earlier items kept.
				restaurant.setId(restaurantObject.getString("ID"));
				restaurant.setCode(restaurantObject.getString("Code"));
				restaurant.setImageUrl(restaurantObject.getString("ImgUrl"));
				restaurant.setCnName(restaurantObject.getString("CnName"));
				mRestaurantDataList.add(restaurant);
			}
		}
		mRestaurantAdapter.notifyDataSetChanged();
		// The listener is replaced on each successful load, so each grid has only one active
		// handler.
		mRestaurantGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,
					long id) {
				// The cast relies on the adapter returning elements of mRestaurantDataList for
				// each position; the null check skips positions that yield no item.
				RestaurantEntity restaurant = (RestaurantEntity) parent.getItemAtPosition(pos);
				if (restaurant != null) {
					Intent intent = new Intent(getActivity(),
							RestaurantDetailActivity.class);
					// The restaurant detail screen receives both the id and the code under these
					// extra keys.
					intent.putExtra("id", restaurant.getId());
					intent.putExtra("code", restaurant.getCode());
					startActivity(intent);
				}

			}

		});
	}

	private void prepareHotelData(JSONObject jsonObject) throws JSONException {
		JSONArray hotelCalcList = jsonObject.getJSONArray("HotelCalcInfoList");

		// There is no length guard here; an empty array just runs zero times and still refreshes
		// the grid.
		for (int i = 0; i < hotelCalcList.length(); ++i) {
			JSONObject hotelObject = (JSONObject) hotelCalcList.get(i);
			HotelEntity hotel = new HotelEntity();
			hotel.setHotelId(hotelObject.getString("ID"));
			hotel.setHotelName(hotelObject.getString("HotelName"));
			hotel.setImgUrl(hotelObject.getString("ImgUrl"));
			mHotelDataList.add(hotel);
		}
		mHotelAdapter.notifyDataSetChanged();
		mHotelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,
					long id) {
				HotelEntity hotel = (HotelEntity) parent.getItemAtPosition(pos);
				if (hotel != null) {
					Intent intent = new Intent(getActivity(),
							HotelDetailActivity.class);
					// The hotel detail screen gets the hotel id plus a one-day stay computed at
					// tap time, which can fall on a later day than the dates sent in the list
					// request.
					intent.putExtra("hotel_id", hotel.getHotelId());
					intent.putExtra("start_time",
							Utils.getTime(System.currentTimeMillis()));
					intent.putExtra("end_time", Utils.getTime(System
							.currentTimeMillis() + 24 * 60 * 60 * 1000));
					startActivity(intent);
				}

			}

		});
	}

	private void prepareScenicData(JSONObject jsonObject) throws JSONException {
		JSONArray json_list = jsonObject.getJSONArray("AttractionsList");

		if (json_list.length() > 0) {
			for (int i = 0; i < json_list.length(); ++i) {
				ScenicEntity scenic = new ScenicEntity();
				// Scenic items keep ImgUrl as their thumbnail and key their code on AttrCode
				// rather than Code.
				JSONObject scenic_object = json_list.getJSONObject(i);
				scenic.setId(scenic_object.getString("ID"));
				scenic.setAttrCode(scenic_object.getString("AttrCode"));
				scenic.setName(scenic_object.getString("Name"));
				scenic.setThumbnail(scenic_object.getString("ImgUrl"));
				mScenicDataList.add(scenic);
			}
		}
		mScenicAdapter.notifyDataSetChanged();
		mScenicGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,
					long id) {
				ScenicEntity scenic = (ScenicEntity) parent.getItemAtPosition(pos);
				if (scenic != null) {
					Intent intent = new Intent(getActivity(),
							ScenicDetailActivity.class);
					// Only the id is passed to the scenic detail screen; there is no code extra.
					intent.putExtra("id", scenic.getId());
					startActivity(intent);
				}

			}

		});
	}

	private void prepareFunData(JSONObject jsonObject) throws JSONException {
		JSONArray entertainment_list = jsonObject
				.getJSONArray("EntertainmentList");

		// Parses the same four required keys as restaurants: ID, Code, ImgUrl and CnName.
		for (int i = 0; i < entertainment_list.length(); ++i) {
			JSONObject entertainmentObject = (JSONObject) entertainment_list
					.get(i);
			FunEntity fun = new FunEntity();
			fun.setId(entertainmentObject.getString("ID"));
			fun.setCode(entertainmentObject.getString("Code"));
			fun.setImgUrl(entertainmentObject.getString("ImgUrl"));
			fun.setCnName(entertainmentObject.getString("CnName"));
			mFunDataList.add(fun);
		}
		mFunAdapter.notifyDataSetChanged();
		mFunGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,
					long id) {
				FunEntity fun = (FunEntity) parent.getItemAtPosition(pos);
				if (fun != null) {
					Intent intent = new Intent(getActivity(),
							FunDetailActivity.class);
					intent.putExtra("id", fun.getId());
					intent.putExtra("code", fun.getCode());
					startActivity(intent);
				}

			}

		});
	}

	private void prepareShoppingData(JSONObject jsonObject) throws JSONException {
		JSONArray shopping_list = jsonObject
				.getJSONArray("ValuesInfoList");

		// Each shopping entry needs all eight keys, so an entry lacking any one of them, such as
		// Distance, stops parsing at that entry.
		for (int i = 0; i < shopping_list.length(); ++i) {
			JSONObject shoppingObject = (JSONObject) shopping_list
					.get(i);
			ShoppingEntity shopping = new ShoppingEntity();
			shopping.setId(shoppingObject.getString("ID"));
			shopping.setCode(shoppingObject.getString("Code"));
			shopping.setImgUrl(shoppingObject.getString("ImgUrl"));
			shopping.setCnName(shoppingObject.getString("CnName"));
			shopping.setCommentCount(shoppingObject.getString("CommentCount"));
			shopping.setAddress(shoppingObject.getString("Address"));
			shopping.setDistrict(shoppingObject.getString("District"));
			shopping.setDistance(shoppingObject.getString("Distance"));
			mShoppingDataList.add(shopping);
		}
		mShoppingAdapter.notifyDataSetChanged();
		mShoppingGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,
					long id) {
				ShoppingEntity shopping = (ShoppingEntity) parent.getItemAtPosition(pos);
				if (shopping != null) {
					Intent intent = new Intent(getActivity(),
							ShoppingDetailActivity.class);
					// Only id and code reach the detail screen, even though the entity also holds
					// address, district, distance and comment count.
					intent.putExtra("id", shopping.getId());
					intent.putExtra("code", shopping.getCode());
					startActivity(intent);
				}

			}

		});
	}
	
	private void prepareProductData(JSONObject jsonObject) throws JSONException {
		JSONArray json_list = jsonObject.getJSONArray("LocalProductList");

		if (json_list.length() > 0) {
			for (int i = 0; i < json_list.length(); ++i) {
				ProductEntity product = new ProductEntity();
				JSONObject local_product_object = json_list.getJSONObject(i);
				// Products read their image from ImgPath rather than ImgUrl, and their id through
				// setID.
				product.setID(local_product_object.getString("ID"));
				product.setCode(local_product_object.getString("Code"));
				product.setCnName(local_product_object.getString("CnName"));
				product.setImgPath(local_product_object.getString("ImgPath"));
				mProductDataList.add(product);
			}
		}
		mProductAdapter.notifyDataSetChanged();
		mProductGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View item, int pos,
					long id) {
				// Opens the product detail screen with id and code, the same extras the restaurant
				// and fun grids send.
				ProductEntity product = (ProductEntity) parent.getItemAtPosition(pos);
				if (product != null) {
					Intent intent = new Intent(getActivity(),
							ProductDetailActivity.class);
					intent.putExtra("id", product.getID());
					intent.putExtra("code", product.getCode());
					startActivity(intent);
				}

			}

		});
	}
}
