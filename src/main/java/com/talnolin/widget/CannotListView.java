/*
 * Supplies the shared list screen for several place categories. Subclasses start a request in
 * loadCannotData, which init calls right after inflation, and the result arrives through
 * onCompletedSucceed or onCompletedFailed. A successful response is parsed from its WZWHList array
 * into CannotEntity rows and shown through CannotAdapter, while an empty list or a failure
 * switches the MultiStateView to its empty or error state. A tap on an item opens a detail
 * Activity chosen by the view's type and, for restaurant and fun lists, also by the row's own Type
 * field.
 */
package com.talnolin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.talnolin.Travel.FoodDetailActivity;
import com.talnolin.Travel.HotelDetailActivity;
import com.talnolin.Travel.LocalProductDetailActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.ScenicDetailActivity;
import com.talnolin.Travel.ShoppingDetailActivity;
import com.talnolin.adapter.CannotAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.entity.CannotEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 餐馆、酒店、景点、购物、娱乐、特产等列表的公共基类
 */
public abstract class CannotListView extends FrameLayout implements
		DataLoader.OnCompletedListener, AdapterView.OnItemClickListener {

	private MultiStateView mMultiStateView;
	private ListView mListView;
	private CannotAdapter mAdapter;
	private ArrayList<CannotEntity> mData;
	public Context mContext;
	private ApplicationContext mApplicationContext;

	public DataLoader mDataLoader;
	/** 区分酒店收藏、景点收藏、餐馆航游、购物天地等 */
	private int mType;

	public static final int TYPE_RESTAURANG = 0;
	public static final int TYPE_HOTEL = 1;
	public static final int TYPE_SCENIC = 2;
	public static final int TYPE_SHOPPING = 3;
	public static final int TYPE_FUN = 4;
	public static final int TYPE_PRODUCT = 5;

	/**
	 * Builds the view in code with its category; the XML constructor below always uses
	 * TYPE_RESTAURANG.
	 */
	public CannotListView(Context context, int type) {
		super(context, null);
		init(context, type);
	}

	public CannotListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, TYPE_RESTAURANG);
	}

	public void init(Context context, int type) {
		mType = type;
		LayoutInflater.from(context).inflate(R.layout.cannot_list_view, this);

		mContext = context;
		// The context must be an Activity whose Application is an ApplicationContext, otherwise
		// these casts throw ClassCastException.
		mApplicationContext = (ApplicationContext) ((Activity) context)
				.getApplication();

		mMultiStateView = (MultiStateView) findViewById(R.id.multiStateView);
		mListView = (ListView) findViewById(R.id.cannot_listview);
		mListView.setOnItemClickListener(this);
		// Called last, so a subclass request starts only after the list and state views exist.
		// This runs inside the superclass constructor, before the subclass's own field
		// initialisers have run.
		loadCannotData();
	}

	protected abstract void loadCannotData();

	@Override
	public void onCompletedSucceed(int id, String result) {
		// A fresh list is made on each call, so a repeated load replaces the earlier rows instead
		// of adding to them.
		mData = new ArrayList<CannotEntity>();
		JSONObject json = null;
		JSONArray json_list = null;
		// getString throws when a key is missing, which ends the loop; rows parsed before that
		// point are kept and still shown.
		try {
			json = new JSONObject(result);
			json_list = json.getJSONArray("WZWHList");
			if (json_list.length() > 0) {
				for (int i = 0; i < json_list.length(); i++) {
					CannotEntity cannot = new CannotEntity();
					JSONObject cannot_object = json_list.getJSONObject(i);
					cannot.setId(cannot_object.getString("ID"));
					cannot.setCode(cannot_object.getString("Code"));
					cannot.setCnName(cannot_object.getString("CnName"));
					cannot.setEnName(cannot_object.getString("EnName"));
					cannot.setSubCnName(cannot_object.getString("SubCnName"));
					cannot.setDescribes(cannot_object.getString("Describes"));
					cannot.setTitleOne(cannot_object.getString("TitleOne"));
					cannot.setTitleTwo(cannot_object.getString("TitleTwo"));
					cannot.setTitleThree(cannot_object.getString("TitleThree"));
					cannot.setImgPath(cannot_object.getString("ImgPath"));
					cannot.setType(cannot_object.getString("Type"));
					mData.add(cannot);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only a list with at least one row gets a new adapter; an empty array, or a response that
		// fails before any row, shows the empty state.
		if (mData.size() > 0) {
			mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
			mAdapter = new CannotAdapter(mApplicationContext, mContext, mData,
					mType);
			mListView.setAdapter(mAdapter);
		} else {
			mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY);
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {
		LogUtils.i("onCompletedFailed---" + message);
		mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position,
			long id) {
		CannotEntity cannot = (CannotEntity) parent
				.getItemAtPosition(position);
		switch (mType) {
		case TYPE_RESTAURANG:
			Intent intent = null;
			// Integer.valueOf throws NumberFormatException if the row's Type is not a number. Type
			// 3 opens food details, 4 opens shopping and 6 opens local product details; any other
			// value opens nothing.
			int type = Integer.valueOf(cannot.getType());
			if (type == 3) {
				intent = new Intent(mContext, FoodDetailActivity.class);
			} else if (type == 4) {
				intent = new Intent(mContext, ShoppingDetailActivity.class);
			} else if (type == 6) {
				intent = new Intent(mContext, LocalProductDetailActivity.class);
			}
			// 未知类型不跳转
			if (intent == null) {
				break;
			}
			intent.putExtra("id", cannot.getId());
			intent.putExtra("code", cannot.getCode());
			mContext.startActivity(intent);
			break;
		case TYPE_FUN:
			Intent intent_fun = null;
			int type_fun = Integer.valueOf(cannot.getType());
			// Only rows of Type 1 open a detail screen here, and only the id is passed.
			if (type_fun == 1) {
				intent_fun = new Intent(mContext, ScenicDetailActivity.class);
				intent_fun.putExtra("id", cannot.getId());
			}
			if (intent_fun != null) {
				mContext.startActivity(intent_fun);
			}
			break;
		case TYPE_HOTEL:
			Intent hotelintent = new Intent(mContext, HotelDetailActivity.class);
			hotelintent.putExtra("hotel_id", cannot.getId());
			// The stay runs from now to exactly one day later: 24 * 60 * 60 * 1000 = 86,400,000
			// milliseconds are added before formatting.
			hotelintent.putExtra("start_time", Utils.getTime(System
					.currentTimeMillis()));
			hotelintent.putExtra("end_time", Utils.getTime(System
					.currentTimeMillis() + 24 * 60 * 60 * 1000));
			mContext.startActivity(hotelintent);
			break;
		case TYPE_SCENIC:
			Intent scenicintent = new Intent(mContext,
					ScenicDetailActivity.class);
			scenicintent.putExtra("id", cannot.getId());
			mContext.startActivity(scenicintent);
			break;
		case TYPE_PRODUCT:
			Intent product = new Intent(mContext,
					LocalProductDetailActivity.class);
			product.putExtra("id", cannot.getId());
			product.putExtra("code", cannot.getCode());
			mContext.startActivity(product);
			break;
		case TYPE_SHOPPING:
			Intent shoppingintent = new Intent(mContext,
					ShoppingDetailActivity.class);
			shoppingintent.putExtra("id", cannot.getId());
			shoppingintent.putExtra("code", cannot.getCode());
			mContext.startActivity(shoppingintent);
			break;
		default:
			break;
		}
	}
}
