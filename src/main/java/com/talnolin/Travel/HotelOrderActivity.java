/*
 * Lets the user book a hotel room: it shows the room and stay dates handed in by the caller,
 * fetches the per-day prices for that stay, and submits an order. loaderData sends the price
 * query, and analyseRoomPriceData turns the reply into the day list, the per-room stay price in
 * mUnitPrice and the escaped day-price text in mJsonDayPrice. The room counter and the date picker
 * feed back into these fields: a count change recomputes the total, and new dates trigger a fresh
 * price load. Submitting builds a JSON order from that shared state, and a successful reply opens
 * the order detail screen with the generated order number.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.adapter.RoomPriceAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.RoomEntity;
import com.talnolin.entity.RoomPriceEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.HandyEditText;
import com.talnolin.widget.LinearLayoutForListView;
import com.talnolin.widget.UpDownView;
import com.lidroid.xutils.http.RequestParams;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class HotelOrderActivity extends BaseActivity implements DataLoader.OnCompletedListener, UpDownView.OnNumChangeListener {

	/**
	 * Request ids passed to each DataLoader and switched on in onCompletedSucceed to tell the
	 * price reply from the order reply.
	 */
	private static final int LOAD_ROOM_PRICE_ID = 1;
	private static final int LOAD_COMMIT_ID = 2;
	/**
	 * Request code for the date picker; it shares the value 1 with the price-load id, but it
	 * belongs to startActivityForResult, which numbers its requests separately.
	 */
	private static final int REQUEST_CODE_FOR_START_TIME = 1;
	
	private HandyEditText mUserNameTv;
	private HandyEditText mUserPhoneTv;
	private TextView mRoomNameTv;
	private TextView mOrderDaysTv;
	private TextView mRoomPriceTv;
	private TextView mOrderTimesTv;
	private RoomEntity mRoom;
	private String mStartTime, mEndTime;
	private LinearLayout mChangeDaysLayout;
	private LinearLayout mUpDownLayout;
	private UpDownView mUpdownView;
	private int mRoomNumber;
	private LinearLayoutForListView mRoomPriceListView;
	private RoomPriceAdapter mPriceAdapter;
	private TextView mTotalPriceTv;
	private TextView mCommitBtn;
	/**
	 * Day-price entries joined by commas, with their quotes already backslash-escaped; it stays
	 * null until a non-empty price list arrives, and commit sends nothing while it is null.
	 */
	private StringBuilder mJsonDayPrice;
	/**
	 * Sum of the sale prices of all stay days, that is the price of one room for the whole stay;
	 * the total shown and sent is this times mRoomNumber.
	 */
	private double mUnitPrice;
	/**
	 * Generated when the order is submitted and passed on to the detail screen after success.
	 */
	private String mOrderNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fill current user's information
		if (GlobalParameter.mCurrentUser != null) {
			mUserNameTv.setText(GlobalParameter.mCurrentUser.getName());
			mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
		}
		
		// The caller must supply a room parcelable plus start_time, end_time and days strings;
		// days is only displayed, while the dates also drive the price query.
		mRoom = getIntent().getExtras().getParcelable("room");
		LogUtils.i("onCreate---getBelongCode = " + mRoom.getBelongCode());
		LogUtils.i("onCreate---getCode = " + mRoom.getCode());
		LogUtils.i("onCreate---getCnName = " + mRoom.getCnName());
		LogUtils.i("onCreate---getPrice = " + mRoom.getPrice());
		mRoomNameTv.setText(mRoom.getCnName());
		mRoomPriceTv.setText(getString(R.string.price_string, mRoom.getPrice()));
		
		mStartTime = getIntent().getExtras().getString("start_time");
		mEndTime = getIntent().getExtras().getString("end_time");
		String days = getIntent().getExtras().getString("days");
		mOrderDaysTv.setText(getString(R.string.days_string, days));
		mOrderTimesTv.setText(getString(R.string.hotel_order_time_string, mStartTime, mEndTime));
		
		// The commit button has no effect until this load returns prices.
		loaderData();
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_hotel_order);
		
		mUserNameTv = (HandyEditText) findViewById(R.id.user_name_edit);
		mUserPhoneTv = (HandyEditText) findViewById(R.id.user_mobile_edit);
		mRoomNameTv = (TextView) findViewById(R.id.room_name_tv);
		mOrderDaysTv = (TextView) findViewById(R.id.order_days_tv);
		mRoomPriceTv = (TextView) findViewById(R.id.order_price_tv);
		mOrderTimesTv = (TextView) findViewById(R.id.order_times_tv);
		
		mChangeDaysLayout = (LinearLayout) findViewById(R.id.change_days_layout);
		mChangeDaysLayout.setOnClickListener(this);
		
		mUpDownLayout = (LinearLayout) findViewById(R.id.up_down_view_layout);
		// The count starts at one room, and its maximum is effectively unbounded.
		mRoomNumber = 1;
		mUpdownView = new UpDownView(this, mRoomNumber);
		mUpdownView.setMaxNumber(Integer.MAX_VALUE);
		mUpdownView.setOnNumChangeListener(this);
		mUpdownView.setButtonBgResource(R.drawable.iss_updown_plus, R.drawable.iss_updown_minus);
		mUpdownView.setEditTextBgResource(R.drawable.icon_input_background);
		mUpDownLayout.addView(mUpdownView);
		
		mRoomPriceListView = (LinearLayoutForListView) findViewById(R.id.room_price_list);
		
		mTotalPriceTv = (TextView) findViewById(R.id.total_price_tv);
		
		mCommitBtn = (TextView) findViewById(R.id.commit_btn);
		mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.change_days_layout:
			Intent intent = new Intent(HotelOrderActivity.this, JourneyDateActivity.class);
			intent.putExtra("mode", JourneyDateActivity.MODE_FOR_DOUBLE_DATE);
			startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.commit_btn:
			String username = mUserNameTv.getText().toString();
			String telphone = mUserPhoneTv.getText().toString();
			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, "联系人不能为空!", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(telphone)) {
				Toast.makeText(this, "联系电话不能为空!", Toast.LENGTH_SHORT).show();
				break;
			}
			// The order number comes from the current time plus a random suffix, so each tap on
			// commit makes a new one.
			mOrderNo = convertOrderNo();
			DataLoader dataLoader = new DataLoader(this, LOAD_COMMIT_ID,
					"http://www.city-tour.example/Content/Handler/Interface/B2C/B2CShoppingServiceHandler.ashx");
			dataLoader.setOnCompletedListerner(this);
			RequestParams mRequestParams = new RequestParams();
			mRequestParams.addQueryStringParameter("Calltype", "H_0");
			// Without loaded day prices the order is silently not sent.
			if (mJsonDayPrice != null) {
				// Example: two days at 300 and 320 give mUnitPrice 620, so with 2 rooms sumPrice
				// and sumListingPrice are both 1240. jsonDayPrice is a JSON string that holds an
				// array, which is why its entries carry escaped quotes.
				String strJson = "{\"jsonDayPrice\":\"["
						+ mJsonDayPrice.toString()
						+ "]\",\"strArr\":[\""
						+ mRoom.getBelongCode()
						+ "\",\""
						+ mRoom.getCode()
						+ "\",\""
						+ mStartTime
						+ "\",\""
						+ mEndTime
						+ "\"],\"orderBeginTime\":\""
						+ mStartTime
						+ "\",\"orderEndTime\":\""
						+ mEndTime
						+ "\",\"userID\":\""
						+ GlobalParameter.mCurrentUser.getUserId()
						+ "\",\"person\":\""
						+ username
						+ "\",\"phone\":\""
						+ telphone
						+ "\",\"tel\":\""
						+ telphone
						+ "\",\"mail\":\"\",\"leaveMsg\":\"\",\"days\":\""
						+ Utils.getInHotelDays(mStartTime, mEndTime)
						+ "\",\"times\":\"14:00-16:00\",\"shopNo\":\""
						+ mRoom.getBelongCode()
						+ "\",\"productNo\":\""
						+ mRoom.getCode()
						+ "\",\"orderName\":\""
						+ mRoom.getCnName()
						+ "\",\"orderNumber\":"
						+ mRoomNumber
						+ ",\"sumPrice\":"
						+ mUnitPrice
						* mRoomNumber
						+ ",\"sumListingPrice\":"
						+ mUnitPrice
						* mRoomNumber
						+ ",\"orderNo\":\""
						+ mOrderNo
						+ "\"}";
				// The JSON is URL-encoded, then Base64-encoded from the platform's default-charset
				// bytes, and sent as a single query parameter.
				mRequestParams.addQueryStringParameter(
						"jsonParm",
						Base64.encode(URLEncoder.encode(strJson).getBytes()));
				LogUtils.i("JSON--" + strJson);
				LogUtils.i("BASE64--" + Base64.encode(URLEncoder.encode(strJson).getBytes()));
				dataLoader.setRequestParams(mRequestParams);
				dataLoader.startLoading(true);
			}
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_START_TIME:
			if (resultCode == RESULT_OK) {
				// The picker returns the new dates under the startTime and endTime keys; the day
				// count is recomputed from them rather than read from the result.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					mStartTime = bundle.getString("startTime");
					mEndTime = bundle.getString("endTime");
					mOrderTimesTv.setText(getString(R.string.hotel_order_time_string, mStartTime, mEndTime));
					mOrderDaysTv.setText(getString(R.string.days_string, Utils.getInHotelDays(mStartTime, mEndTime)));
					// Prices depend on the dates, so they are fetched again and replace the old
					// list and total.
					loaderData();
				}
			}
			break;
		}
	}
	
	private void loaderData() {
		DataLoader dataLoader = new DataLoader(this, LOAD_ROOM_PRICE_ID,
				"http://www.city-tour.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		dataLoader.setOnCompletedListerner(this);
		RequestParams mRequestParams = new RequestParams();
		mRequestParams.addQueryStringParameter("callback", "GetInfo");
		mRequestParams.addQueryStringParameter("dataTypeParm", "1");
		mRequestParams.addQueryStringParameter("dataCategoryParm", "6");
		// The query condition is plain JSON naming the hotel, the room and the stay range;
		// StarDate is the key exactly as sent.
		String condition = "{\"HotelCode\":\"" + mRoom.getBelongCode() + "\",\"RoomCode\":\"" + mRoom.getCode()
				+ "\",\"StarDate\":\"" + mStartTime + "\",\"EndDate\":\"" + mEndTime + "\"}";
		LogUtils.i("condition = " + condition);
		mRequestParams.addQueryStringParameter("conditionParm", condition);
		dataLoader.setRequestParams(mRequestParams);
		dataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		switch (id) {
		case LOAD_ROOM_PRICE_ID:
			analyseRoomPriceData(result);
			break;
		case LOAD_COMMIT_ID:
			analyseCommitData(result);
			break;
		}
	}

	@Override
	public void onCompletedFailed(int id, String reason) {
	}
	
	private void analyseCommitData(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// The order counts as placed only when the result field equals the string "true". Any
			// other value shows a failure toast, and a missing field lands in the catch with
			// nothing shown.
			if (jo.get("result").equals("true")) {
				Intent intent = new Intent(HotelOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("type", OrderDetailActivity.TYPE_FOR_HOTEL);
				intent.putExtra("orderno", mOrderNo);
				HotelOrderActivity.this.startActivity(intent);
				// Closes the booking form so that back navigation from the detail screen skips it.
				finish();
			} else {
				Toast.makeText(this, "提交订单失败!", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void analyseRoomPriceData(String result) {
		try {
			// State is cleared first so that an empty, null or unparsable reply leaves no stale
			// prices: the list is emptied, the total shows 0 and commit stays blocked.
			mJsonDayPrice = null;
			mUnitPrice = 0;
			mRoomPriceListView.removeAllViews();
			mTotalPriceTv.setText(getString(R.string.sum_price_string, mUnitPrice * mRoomNumber));
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.isNull("RoomDayPriceInfoList")) {
				return;
			}
			JSONArray roomPriceListJson = jsonObject.getJSONArray("RoomDayPriceInfoList");
			if (roomPriceListJson.length() > 0) {
				mJsonDayPrice = new StringBuilder();
				ArrayList<RoomPriceEntity> roomPriceList = new ArrayList<RoomPriceEntity>();
				mUnitPrice = 0;
				for (int i = 0; i < roomPriceListJson.length(); i++) {
					JSONObject roomPriceJson = roomPriceListJson.getJSONObject(i);
					// Commas go between entries only, so n days give n-1 separators.
					if (i != 0) {
						mJsonDayPrice.append(",");
					}
					String day = roomPriceJson.getString("Day");
					String salePrice = roomPriceJson.getString("DayPrice");
					String settlementPrice = roomPriceJson.getString("SettlementPrice");
					String listingPrice = roomPriceJson.getString("ListingPrice");
					// Quotes are written as backslash-quote because this text is later placed
					// inside a JSON string value in the order request.
					mJsonDayPrice.append("{\\\"ToDay\\\":\\\"")
								.append(day)
								.append("\\\",\\\"SalePrice\\\":\\\"")
								.append(salePrice)
								.append("\\\",\\\"SettlementPrice\\\":\\\"")
								.append(settlementPrice)
								.append("\\\",\\\"ListingPrice\\\":\\\"")
								.append(listingPrice)
								.append("\\\"}");
					RoomPriceEntity price = new RoomPriceEntity();
					price.setTime(day);
					price.setPrice(salePrice);
					price.setSettlementPrice(settlementPrice);
					price.setListingPrice(listingPrice);
					roomPriceList.add(price);
					// Each sale price must parse as a number; otherwise the catch below logs the
					// raw reply.
					mUnitPrice += Double.parseDouble(salePrice);
				}
				LogUtils.i("mJsonDayPrice = " + mJsonDayPrice.toString());
				LogUtils.i("roomPriceList.size() = " + roomPriceList.size());
				LogUtils.i("mUnitPrice = " + mUnitPrice);
				mRoomPriceListView.removeAllViews();
				mPriceAdapter = new RoomPriceAdapter(app_manager, this, roomPriceList);
				mRoomPriceListView.setAdapter(mPriceAdapter);
				mTotalPriceTv.setText(getString(R.string.sum_price_string, mUnitPrice * mRoomNumber));
			}
		} catch (Exception e) {
			LogUtils.i(result);
		}
	}
	
	public String convertOrderNo() {
		// 当前时间
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		Date date = c.getTime();
		// The pattern yields 18 digits, with milliseconds padded to four and hh giving the hour on
		// a 12-hour clock.
		SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMddhhmmssSSSS");
		Random r = new Random();
		// nextInt(901) returns 0 to 900, so the suffix ranges from 100 to 1000 and the whole order
		// number is 21 or 22 digits.
		int randNum = r.nextInt(901) + 100;
		return date_format.format(date) + randNum;
	}

	@Override
	public void onNumChange(View view, int num, String mAction) {
		// Only the room count changes here; the unit price from the last load is reused, so a
		// count change made before prices arrive shows a total of 0.
		mRoomNumber = num;
		mTotalPriceTv.setText(getString(R.string.sum_price_string, mUnitPrice * mRoomNumber));
	}

}
