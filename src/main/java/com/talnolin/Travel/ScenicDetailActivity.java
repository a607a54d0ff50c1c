/*
 * Shows one scenic area with its tickets, pictures and related sceneries, and handles favoriting
 * and ticket ordering. onCreate reads the "id" extra and requests the attraction detail. Each
 * reply comes back through onCompletedSucceed, which routes it by request id to a parser. The
 * detail parser fills mCurrentScenic and the widgets and, when a user is logged in, starts a
 * favorite check that depends on the attraction code it just parsed. Toggling the favorite on
 * DetailImageView sends an add or delete request; the add and check replies store the LikeID that
 * delete needs, and add/delete outcomes go to an optional FavoriteStatusCallback.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnolin.adapter.SceneryInScenicAdapter;
import com.talnolin.adapter.TicketAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.SceneryEntity;
import com.talnolin.entity.ScenicEntity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.AddrAndTelView;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.ExpandableTextView;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.ScrollViewWithGridView;
import com.talnolin.widget.TextViewWithLeftIcon;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicDetailActivity extends BaseActivity implements
		DataLoader.OnCompletedListener, DetailImageView.FavoriteStatusChange,
		TicketAdapter.OrderTicket {
	/**
	 * Four request kinds share one listener, so each loader is created with one of these ids and
	 * onCompletedSucceed switches on it.
	 */
	private static final int LOAD_SCENIC_DETAIL_ID = 1;
	private static final int LOAD_SCENIC_FAVORITE_ID = 2;
	private static final int LOAD_SCENIC_ADD_FAVORITE_ID = 3;
	private static final int LOAD_SCENIC_REMOVE_FAVORITE_ID = 4;

	private AddrAndTelView mAddrAndTelView;
	private ExpandableTextView mScenicDescTv;
	private TextViewWithLeftIcon mScenicNearbyView;
	private TextViewWithLeftIcon mScenicCommentView;
	private ScrollViewWithGridView mSceneryGridView;
	private LinearLayoutForListView mTicketListView;

	private DetailImageView mDetailImageView;
	private SceneryInScenicAdapter mSceneryAdapter;
	private TicketAdapter mTicketAdapter;
	private ScenicEntity mCurrentScenic;
	/**
	 * LikeID returned by a successful check or add reply; the delete request sends it, and it
	 * stays null until one of those replies succeeds.
	 */
	private String mFavoriteId;

	/**
	 * Set through setFavoriteStatusCallback; every use is guarded by a null check, so having no
	 * callback is allowed.
	 */
	private FavoriteStatusCallback mFavoriteStatusCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// load data
		Bundle args = getIntent().getExtras();
		String id = args.getString("id");
		// Holds the id now; analyzeDetailResult fills every other field into this same object.
		mCurrentScenic = new ScenicEntity();
		mCurrentScenic.setId(id);
		loaderData(id);
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_scenic_detail);
		mDetailImageView = (DetailImageView) findViewById(R.id.scenic_detail_image);
		mScenicNearbyView = (TextViewWithLeftIcon) findViewById(R.id.scenic_nearby_view);
		mScenicCommentView = (TextViewWithLeftIcon) findViewById(R.id.scenic_comment_view);
		mTicketListView = (LinearLayoutForListView) findViewById(R.id.ticket_list);

		// The header starts as not favorited; only a successful favorite check turns it on.
		mDetailImageView.setFavorite(false);
		mDetailImageView.setFavoriteStatusChangeistener(this);

		mScenicNearbyView.setOnClickListener(this);
		mScenicCommentView.setOnClickListener(this);

		mAddrAndTelView = (AddrAndTelView) findViewById(R.id.addr_tel_view);
		mScenicDescTv = (ExpandableTextView) findViewById(R.id.expand_text_view);

		mSceneryGridView = (ScrollViewWithGridView) findViewById(R.id.scenery_grid);

		// Opens SceneryDetailActivity for the tapped item, passing its id under "id", the extra
		// that activity reads.
		mSceneryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				SceneryEntity scenery = (SceneryEntity) mSceneryAdapter
						.getItem(position);

				Intent intent = new Intent(ScenicDetailActivity.this,
						SceneryDetailActivity.class);
				intent.putExtra("id", scenery.getId());
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		mDetailImageView.setFocusable(true);
		mDetailImageView.setFocusableInTouchMode(true);
		mDetailImageView.requestFocus();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.scenic_nearby_view:
			Intent nearby_intent = new Intent(this, NearbyActivity.class);
			// Coordinates are the strings parsed from the detail reply; they are unset if the
			// screen is tapped before that reply.
			nearby_intent.putExtra("longitude",
					mCurrentScenic.getLongitude());
			nearby_intent.putExtra("latitude", mCurrentScenic.getLatitude());
			startActivity(nearby_intent);
			break;
		case R.id.scenic_comment_view:
			Intent comment_intent = new Intent(this, CommentActivity.class);
			// The comment screen is keyed by the attraction code, not by the numeric id used to
			// load this screen.
			comment_intent.putExtra("code", mCurrentScenic
					.getAttrCode());
			comment_intent.putExtra("type", CommentActivity.SCENIC_COMMENT_TYPE);
			startActivity(comment_intent);
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
	}

	private void loaderData(String id) {
		DataLoader loader = new DataLoader(this, LOAD_SCENIC_DETAIL_ID,
				"http://www.travel-portal.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		loader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Attraction");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// Example: id "7" gives {"AttrId":"7","AttractionsCode":"","AttrType":"1"}.
		params.addQueryStringParameter("conditionParm",
				"{\"AttrId\":\"" + id + "\",\"AttractionsCode\":\"\",\"AttrType\":\"1\"}");

		loader.setRequestParams(params);
		loader.startLoading(true);
	}

	/**
	 * 检查收藏信息
	 */
	private void checkIsFavorite() {
		DataLoader loader = new DataLoader(this, LOAD_SCENIC_FAVORITE_ID,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		loader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "WDSC");
		params.addQueryStringParameter("dataCategoryParm", "Index");
		// Reads mCurrentUser and the parsed attraction code; its only caller runs it after parsing
		// and after checking that a user exists.
		params.addQueryStringParameter("conditionParm", "{\"UserID\":\""
				+ GlobalParameter.mCurrentUser.getUserId() + "\",\"Code\":\""
				+ mCurrentScenic.getAttrCode() + "\",\"CollectType\":1}");

		loader.setRequestParams(params);
		loader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case LOAD_SCENIC_DETAIL_ID:
			analyzeDetailResult(result);
			break;

		case LOAD_SCENIC_FAVORITE_ID:
			analyzeCheckFavoriteResult(result);
			break;

		case LOAD_SCENIC_ADD_FAVORITE_ID:
			analyzeAddFavoriteResult(result);
			break;

		case LOAD_SCENIC_REMOVE_FAVORITE_ID:
			analyzeRemoveFavoriteResult(result);
			break;
		}
	}

	/**
	 * "IsSuccess" true reports true to the callback; a false value or any exception reports false.
	 * The value means whether removal succeeded, not the new favorite state.
	 */
	private void analyzeRemoveFavoriteResult(String result) {
		LogUtils.i("analyzeRemoveFavoriteResult");
		try {
			JSONObject jsonObject = new JSONObject(result);
			String isSuccess = jsonObject.getString("IsSuccess");
			// Lower-casing first makes "True" and "TRUE" count as success too.
			if (isSuccess.toLowerCase().equals("true")) {
				Toast.makeText(getApplicationContext(), "已成功取消收藏!",
						Toast.LENGTH_SHORT).show();
				LogUtils.i("mFavoriteStatusCallback = "
						+ mFavoriteStatusCallback);
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(true);
				}
			} else {
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(false);
				}
			}

		} catch (Exception ex) {
			LogUtils.i(ex.getMessage());
			if (mFavoriteStatusCallback != null) {
				mFavoriteStatusCallback.onChangeFavoriteStatus(false);
			}
		}

	}

	/**
	 * Same handling as removal, but a success also keeps the returned LikeID so a later delete can
	 * name this favorite.
	 */
	private void analyzeAddFavoriteResult(String result) {
		LogUtils.i("analyzeAddFavoriteResult");
		try {
			JSONObject jsonObject = new JSONObject(result);
			String isSuccess = jsonObject.getString("IsSuccess");
			if (isSuccess.toLowerCase().equals("true")) {
				Toast.makeText(getApplicationContext(), "收藏成功!",
						Toast.LENGTH_SHORT).show();
				mFavoriteId = jsonObject.getString("LikeID");
				LogUtils.i("mFavoriteStatusCallback = "
						+ mFavoriteStatusCallback);
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(true);
				}
			} else {
				Toast.makeText(getApplicationContext(), "收藏失败!",
						Toast.LENGTH_SHORT).show();
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(false);
				}
			}

		} catch (Exception ex) {
			LogUtils.i(ex.getMessage());
			if (mFavoriteStatusCallback != null) {
				mFavoriteStatusCallback.onChangeFavoriteStatus(false);
			}
		}

	}

	/**
	 * Only a successful reply changes anything: it marks the header as favorited and stores the
	 * LikeID. Any other outcome leaves both as they were, and errors are only logged.
	 */
	private void analyzeCheckFavoriteResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String isSuccess = jsonObject.getString("IsSuccess");
			if (isSuccess.toLowerCase().equals("true")) {
				mDetailImageView.setFavorite(true);
				mFavoriteId = jsonObject.getString("LikeID");
			}
		} catch (Exception ex) {
			LogUtils.i(ex.getMessage());
		}
	}

	/**
	 * Parses the detail reply into mCurrentScenic, then fills the widgets and, for a logged-in
	 * user, starts the favorite check.
	 */
	private void analyzeDetailResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			mCurrentScenic.setName(jsonObject.getString("CnName"));// 名称
			// This code is reused later as each ticket's owning scenic, in the favorite requests
			// and for the comment screen.
			mCurrentScenic.setAttrCode(jsonObject.getString("Code"));// 编码
			mCurrentScenic.setAddress(jsonObject.getString("Address"));// 地址
			mCurrentScenic.setTelephone(jsonObject.getString("Telephone"));// 电话
			mCurrentScenic.setSummary(jsonObject.getString("Summary"));// 介绍
			mCurrentScenic.setMinPrice(jsonObject.getString("LowPrice"));// 最低价
			mCurrentScenic.setCommentNum(jsonObject.getString("CommentNum"));// 点评数
			mCurrentScenic.setColligationScore(jsonObject
					.getString("ColligationScore"));// 综合得分
			mCurrentScenic.setLongitude(jsonObject.getString("Longitude"));// 经度
			mCurrentScenic.setLatitude(jsonObject.getString("Latitude"));// 纬度
			
			JSONArray ticketListJson = jsonObject.getJSONArray("TicketList");
			if (ticketListJson != null) {
				ArrayList<TicketEntity> ticketList = new ArrayList<TicketEntity>();

				for (int i = 0; i < ticketListJson.length(); i++) {
					JSONObject ticketJson = ticketListJson.getJSONObject(i);
					TicketEntity ticket = new TicketEntity();
					
					// Every ticket is tagged with the parent attraction's code.
					ticket.setBelogScenic(jsonObject.getString("Code"));
					ticket.setTicketCode(ticketJson.getString("TicketCode"));
					ticket.setTicketName(ticketJson.getString("TicketName"));
					// Prices arrive as strings. Non-numeric text throws NumberFormatException,
					// which the handler below catches like a missing key.
					ticket.setSalePrice(Double.parseDouble(ticketJson.getString("SalePrice")));
					ticket.setListingPrice(Double.parseDouble(ticketJson.getString("ListingPrice")));
					ticket.setSettlementPrice(Double.parseDouble(ticketJson.getString("SettlementPrice")));
					ticket.setExplain(ticketJson.getString("Explain"));
					ticket.setValidDateS(ticketJson.getString("ValidDateS"));
					ticket.setValidDateE(ticketJson.getString("ValidDateE"));
					
					ticketList.add(ticket);
				}
				LogUtils.i("ticketList.size() = " + ticketList.size());
				mCurrentScenic.setTicketList(ticketList);

			}
			
			// 处理图片
			JSONArray picListJson = jsonObject.getJSONArray("ListPic");
			if (picListJson != null) {
				ArrayList<String> picList = new ArrayList<String>();

				for (int i = 0; i < picListJson.length(); i++) {
					JSONObject picJson = picListJson.getJSONObject(i);
					picList.add(picJson.getString("ImgSrc"));
					
					// The first picture also serves as the header thumbnail; an empty list leaves
					// the thumbnail unset.
					if(i == 0) {
						mCurrentScenic.setThumbnail(picJson.getString("ImgSrc"));
					}
				}
				mCurrentScenic.setPicList(picList);
			}

			// 处理同一景区里面的其它景点
			JSONArray sceneryListJson = jsonObject.getJSONArray("SceneryList");
			if (sceneryListJson != null) {
				ArrayList<SceneryEntity> sceneryList = new ArrayList<SceneryEntity>();

				for (int i = 0; i < sceneryListJson.length(); i++) {
					JSONObject sceneryJson = sceneryListJson.getJSONObject(i);
					SceneryEntity scenery = new SceneryEntity();

					scenery.setId(sceneryJson.getString("Id"));
					scenery.setCode(sceneryJson.getString("Code"));
					scenery.setName(sceneryJson.getString("CnName"));
					scenery.setImage(sceneryJson.getString("ImgSrc"));

					sceneryList.add(scenery);
				}
				LogUtils.i("sceneryList.size() = " + sceneryList.size());
				mCurrentScenic.setSceneryList(sceneryList);
			}

		} catch (JSONException | NumberFormatException e) {
			// A failure stops parsing at that field. Fields set earlier are kept, later lists stay
			// unset, and the widget update below still runs.
			e.printStackTrace();
		}

		// update widget
		if (mCurrentScenic != null) {

			// judge whether is favorite
			if (GlobalParameter.mCurrentUser != null) {
				// This must follow parsing because the check request sends the attraction code set
				// above.
				checkIsFavorite();
			}

			mDetailImageView.setImage(mCurrentScenic.getThumbnail());
			mDetailImageView.setName(mCurrentScenic.getName());
			mDetailImageView.setPicUrlList(mCurrentScenic.getPicList());

			mAddrAndTelView.setAddress(mCurrentScenic.getAddress(),
					mCurrentScenic.getName(), mCurrentScenic.getLatitude(),
					mCurrentScenic.getLongitude());
			mAddrAndTelView.setTelephone(mCurrentScenic.getTelephone());

			mScenicDescTv.setText(mCurrentScenic.getSummary());

			mSceneryAdapter = new SceneryInScenicAdapter(app_manager, this,
					mCurrentScenic.getSceneryList());
			mSceneryGridView.setAdapter(mSceneryAdapter);
			
			mTicketAdapter = new TicketAdapter(app_manager, this, mCurrentScenic.getTicketList());
			// Registering this activity lets the adapter's order action reach onTicketOrder.
			mTicketAdapter.setOrderTicketListener(this);
			mTicketListView.setAdapter(mTicketAdapter);
			
			mTicketListView
			.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
				@Override
				public void onItemClicked(View v, int position) {
					// The position indexes the same list that was handed to the ticket adapter.
					TicketEntity ticket = (TicketEntity) mCurrentScenic.getTicketList()
							.get(position);

					Intent intent = new Intent(ScenicDetailActivity.this, OrderShouldKnowActivity.class);
					intent.putExtra("type", OrderShouldKnowActivity.TYPE_TICKET);
					intent.putExtra("ticket", ticket);
					
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onCompletedFailed(int id, String str) {
	}

	@Override
	public void onFavoriteStatusChange(boolean isFavorite) {
		LogUtils.i("onFavoriteStatusChange---" + "isFavorite = " + isFavorite);
		// The argument is the state before the tap: false sends an add request, which reads the
		// logged-in user's id; true sends a delete request using mFavoriteId.
		if (!isFavorite) {// 加入收藏
			DataLoader loader = new DataLoader(this,
					LOAD_SCENIC_ADD_FAVORITE_ID,
					"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
			loader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("callback", "GetInfo");
			params.addQueryStringParameter("dataTypeParm", "WDSC");
			params.addQueryStringParameter("dataCategoryParm", "Add");
			params.addQueryStringParameter("conditionParm", "{\"UserID\":\""
					+ GlobalParameter.mCurrentUser.getUserId()
					+ "\",\"Code\":\"" + mCurrentScenic.getAttrCode()
					+ "\",\"CollectType\":1}");

			loader.setRequestParams(params);
			loader.startLoading(true);
		} else {// 取消收藏
			DataLoader loader = new DataLoader(this,
					LOAD_SCENIC_REMOVE_FAVORITE_ID,
					"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
			loader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("callback", "GetInfo");
			params.addQueryStringParameter("dataTypeParm", "WDSC");
			params.addQueryStringParameter("dataCategoryParm", "Delete");
			params.addQueryStringParameter("conditionParm", "{\"LikeID\":\""
					+ mFavoriteId + "\"}");

			loader.setRequestParams(params);
			loader.startLoading(true);
		}
	}

	public void setFavoriteStatusCallback(FavoriteStatusCallback l) {
		// A single listener slot; a later call replaces the earlier one.
		mFavoriteStatusCallback = l;

	}

	@Override
	public void onTicketOrder(TicketEntity ticket) {
		orderTicket(ticket);
		
	}
	
	/**
	 * With no logged-in user, opens login for a result with the login request code, and the ticket
	 * is not passed along. Otherwise it opens the order screen with the ticket attached.
	 */
	public void orderTicket(TicketEntity ticket) {
		if (GlobalParameter.mCurrentUser == null) {
			Intent login_intent = new Intent(this, LoginActivity.class);
			startActivityForResult(login_intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);
		} else {
			Intent order_intent = new Intent(this, ScenicOrderActivity.class);
			order_intent.putExtra("ticket", ticket);
			startActivity(order_intent);
		}
	}
}
