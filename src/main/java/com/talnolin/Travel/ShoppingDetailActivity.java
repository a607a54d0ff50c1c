/*
 * Detail screen for a shopping place, either a street or a mall, identified by the "id" and "code"
 * extras. loaderData derives a business type from the code prefix and sends it with the request.
 * onCompletedSucceed reads the same field back to decide which JSON keys to parse into a new
 * ShoppingEntity. It then fills the header, address, district and business-hours views, and shows
 * the street and shopping-center sub-lists only when they have entries. Tapping a sub-list item
 * opens another instance of this activity for that item. Once a result has loaded, the action-bar
 * button searches strategies by the place's name.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnolin.adapter.MallAdapter;
import com.talnolin.adapter.StreetAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.entity.ShoppingEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.AddrAndTelView;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.LinearLayoutForListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingDetailActivity extends BaseActivity implements DataLoader.OnCompletedListener {

	/**
	 * Passed to the loader as the request id; onCompletedSucceed does not check it.
	 */
	private static final int LOAD_SHOPPING_DETAIL_ID = 1;
	
	private DetailImageView mShoppingDetailImageView;
	private AddrAndTelView mShopAddressTv;
	private TextView mShopDistrictTv;
	private TextView mShopBusinessTimeTv;
	private TextView mStreetTv;
	private LinearLayoutForListView mStreetListView;
	private TextView mMallTv;
	private LinearLayoutForListView mMallListView;
	/**
	 * Set from the code prefix in loaderData and read again when parsing the response, so parsing
	 * depends on the code that was requested.
	 */
	private String mBusinessType;

	/**
	 * Null until the first response arrives, which makes the action-bar button do nothing before
	 * then.
	 */
	private ShoppingEntity mCurrentShopping;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_shopping_detail);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_stragtegy_actionbar);
		actionbar.setRightViewOnClickListener(this);

		mShoppingDetailImageView = (DetailImageView) findViewById(R.id.shopping_detail_image);
		mShopAddressTv = (AddrAndTelView) findViewById(R.id.addr_tel_view);
		mShopDistrictTv = (TextView) findViewById(R.id.shop_district_tv);
		mShopBusinessTimeTv = (TextView) findViewById(R.id.shop_business_time_tv);
		mStreetTv = (TextView) findViewById(R.id.street_tv);
		mStreetListView = (LinearLayoutForListView) findViewById(R.id.street_list);
		mMallTv = (TextView) findViewById(R.id.mall_tv);
		mMallListView = (LinearLayoutForListView) findViewById(R.id.mall_list);

		// Both extras are required; the sub-list click handlers below supply them when this screen
		// opens itself.
		String shopId = getIntent().getExtras().getString("id");
		String shopCode = getIntent().getExtras().getString("code");
		loaderData(shopId, shopCode);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			if (mCurrentShopping == null) {
				break;
			}
			Intent intent = new Intent(this, StrategyListActivity.class);
			intent.putExtra("keyword", mCurrentShopping.getCnName());
			startActivity(intent);
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}
	
	private void loaderData(String id, String code) {
		DataLoader dataLoader = new DataLoader(this, LOAD_SHOPPING_DETAIL_ID,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataLoader.setOnCompletedListerner(this);

		// Codes starting with "SD" map to "4" and codes starting with "SQ" map to "1". Any other
		// prefix leaves the field unchanged, which on a first load is null and is sent as the text
		// "null".
		if(code.startsWith("SD")) {
			mBusinessType = "4";
		} else if(code.startsWith("SQ")) {
			mBusinessType = "1";
		}

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "ValuesInfo");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// The condition is JSON built by concatenation. For example id "7" and code "SD01" give
		// {"ID":"7","Code":"SD01","BusinessType":"4"}.
		params.addQueryStringParameter("conditionParm", "{\"ID\":\"" + id + "\",\"Code\":\"" + code + "\","
				+ "\"BusinessType\":\"" + mBusinessType + "\"}");

		dataLoader.setRequestParams(params);
		dataLoader.startLoading(true);
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// A fresh entity is made before parsing. If a later key is missing, the fields already set
		// stay, and the view binding below still runs with them.
		mCurrentShopping = new ShoppingEntity();

		try {
			JSONObject jsonObject = new JSONObject(result);
			mCurrentShopping.setCnName(jsonObject.getString("CnName"));
			mCurrentShopping.setAddress(jsonObject.getString("Address"));
			mCurrentShopping.setLatitude(jsonObject.getString("Latitude"));
			mCurrentShopping.setLongitude(jsonObject.getString("Longitude"));
			mCurrentShopping.setBusinesTime(jsonObject.getString("BusinesTime"));
			mCurrentShopping.setDistrict(jsonObject.getString("District"));
			mCurrentShopping.setBelongBusiness(jsonObject.getString("BelongBusiness"));
			
			
			// Every picture's MiddleImgSrc goes into the gallery list, and the first one also
			// becomes the header image.
			JSONArray shopPicList = jsonObject.getJSONArray("PicList");
			if (shopPicList != null) {
				ArrayList<String> picList = new ArrayList<String>();

				for (int i = 0; i < shopPicList.length(); i++) {
					JSONObject pic = shopPicList.getJSONObject(i);
					picList.add(pic.getString("MiddleImgSrc"));
					
					if(i == 0) {
						mCurrentShopping.setImgUrl(pic.getString("MiddleImgSrc"));
					}
				}
				mCurrentShopping.setPicList(picList);
			}
			
			// Only "1", from an "SQ" code, takes the street branch. Every other value is treated
			// as a mall and reads the Summary and Mainfeature keys instead.
			if ("1".equals(mBusinessType)) { // street rosource
				mCurrentShopping.setFeatureDesc(jsonObject.getString("FeatureDesc"));
				
				String businessType = jsonObject.getString("BusinessType");
				mCurrentShopping.setBusinessType(businessType);
				mCurrentShopping.setStreeType(jsonObject.getString("StreeType"));
				
				// StreetSpecial holds JSON array text inside a string. It is skipped when empty or
				// the literal "null"; otherwise each element becomes an entity with ID, Code,
				// CnName, ImgUrl and FeatureDesc.
				String StreetSpecial = jsonObject.getString("StreetSpecial");
				if (!TextUtils.isEmpty(StreetSpecial) && !"null".equals(StreetSpecial)) {
					JSONArray streetSpecialList = new JSONArray(StreetSpecial);
					if (streetSpecialList != null) {
						ArrayList<ShoppingEntity> streetList = new ArrayList<ShoppingEntity>();

						for (int i = 0; i < streetSpecialList.length(); i++) {
							JSONObject shopObject = streetSpecialList.getJSONObject(i);
							ShoppingEntity street = new ShoppingEntity();
							street.setId(shopObject.getString("ID"));
							street.setCode(shopObject.getString("Code"));
							street.setCnName(shopObject.getString("CnName"));
							street.setImgUrl(shopObject.getString("ImgUrl"));
							street.setFeatureDesc(shopObject.getString("FeatureDesc"));
							streetList.add(street);
						}
						mCurrentShopping.setStreetSpecialList(streetList);
					}
				}

				// Parsed the same way as StreetSpecial, with the same checks for empty and the
				// literal "null".
				String ShopCenter = jsonObject.getString("ShopCenter");
				if (!TextUtils.isEmpty(ShopCenter) && !"null".equals(ShopCenter)) {
					JSONArray shopCenterList = new JSONArray(ShopCenter);
					if (shopCenterList != null) {
						ArrayList<ShoppingEntity> shopList = new ArrayList<ShoppingEntity>();

						for (int i = 0; i < shopCenterList.length(); i++) {
							JSONObject shopObject = shopCenterList.getJSONObject(i);
							ShoppingEntity shopCenter = new ShoppingEntity();
							shopCenter.setId(shopObject.getString("ID"));
							shopCenter.setCode(shopObject.getString("Code"));
							shopCenter.setCnName(shopObject.getString("CnName"));
							shopCenter.setImgUrl(shopObject.getString("ImgUrl"));
							shopCenter.setFeatureDesc(shopObject.getString("FeatureDesc"));
							shopList.add(shopCenter);
						}
						mCurrentShopping.setShopCenterList(shopList);
					}
				}
			} else { //mall rosource
				mCurrentShopping.setFeatureDesc(jsonObject.getString("Summary"));
				mCurrentShopping.setBusinessType(mBusinessType);
				mCurrentShopping.setStreeType(jsonObject.getString("Mainfeature"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(mCurrentShopping != null) {
			// Binds whatever fields were parsed, so a partly failed parse still shows what it did
			// read.
			mShoppingDetailImageView.setImage(mCurrentShopping.getImgUrl());
			mShoppingDetailImageView.setName(mCurrentShopping.getCnName());
			mShopAddressTv.setAddress(mCurrentShopping.getAddress(), mCurrentShopping.getCnName(),
					mCurrentShopping.getLatitude(), mCurrentShopping.getLongitude());
			// The address view is used only for address and map position; its divider and
			// telephone part are hidden.
			mShopAddressTv.hideDivider();
			mShopAddressTv.hideTelephone();
			// District and business hours are inserted into format string resources.
			mShopDistrictTv.setText(getString(R.string.shop_district, mCurrentShopping.getDistrict()));
			mShopBusinessTimeTv.setText(getString(R.string.shop_business_time, mCurrentShopping.getBusinesTime()));
			
			ArrayList<ShoppingEntity> streetList = mCurrentShopping.getStreetSpecialList();
			// The section header and its list are shown only when there is at least one street;
			// otherwise both are GONE.
			if (streetList != null && streetList.size() > 0) {
				mStreetTv.setVisibility(View.VISIBLE);
				mStreetListView.setVisibility(View.VISIBLE);

				final StreetAdapter streetAdapter = new StreetAdapter(app_manager, this, streetList);
				mStreetListView.setAdapter(streetAdapter);
				
				// Opens a new detail screen for the tapped street, stacked on this one, with the
				// same id and code extras this screen expects.
				mStreetListView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
					
					@Override
					public void onItemClicked(View v, int position) {
						ShoppingEntity shop = (ShoppingEntity)streetAdapter.getItem(position);
						Intent intent = new Intent(ShoppingDetailActivity.this, ShoppingDetailActivity.class);
						intent.putExtra("id", shop.getId());
						intent.putExtra("code", shop.getCode());
						startActivity(intent);
					}
				});
				
			} else {
				mStreetTv.setVisibility(View.GONE);
				mStreetListView.setVisibility(View.GONE);
			}
			
			ArrayList<ShoppingEntity> mallList = mCurrentShopping.getShopCenterList();
			// Same rule as the street section, applied to the shopping-center list.
			if (mallList != null && mallList.size() > 0) {
				mMallTv.setVisibility(View.VISIBLE);
				mMallListView.setVisibility(View.VISIBLE);
				final MallAdapter mallAdapter = new MallAdapter(app_manager, this, mallList);
				mMallListView.setAdapter(mallAdapter);
				
				// Opens a new detail screen for the tapped mall in the same way as for streets.
				mMallListView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
					
					@Override
					public void onItemClicked(View v, int position) {
						ShoppingEntity shop = (ShoppingEntity)mallAdapter.getItem(position);
						Intent intent = new Intent(ShoppingDetailActivity.this, ShoppingDetailActivity.class);
						intent.putExtra("id", shop.getId());
						intent.putExtra("code", shop.getCode());
						startActivity(intent);
					}
				});
			} else {
				mMallTv.setVisibility(View.GONE);
				mMallListView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}

}
