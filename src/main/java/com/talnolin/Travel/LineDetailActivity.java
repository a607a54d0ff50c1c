/*
 * Shows one travel route's detail. It loads the route from a remote data service for a play date,
 * then fills the header images, price, date and day-by-day itinerary. The user can pick another
 * departure date from month and day wheels, which reloads the detail for that date. For a
 * logged-in user a second request checks whether the route is collected, and toggling the favorite
 * in the image header sends an add or delete request. Every request goes through DataLoader with
 * an integer id, and onCompletedSucceed routes each response to its parser by that id. Parsed data
 * lives in mCurrentRount and in the month list and month-to-days map that the date dialog reads.
 */
package com.talnolin.Travel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.adapter.TripInLineAdapter;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.RouteEntity;
import com.talnolin.entity.TicketEntity;
import com.talnolin.entity.TripDetailInDayEntity;
import com.talnolin.entity.TripInLineEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.DetailImageView;
import com.talnolin.widget.LinearLayoutForListView;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineDetailActivity extends BaseActivity implements
		DataLoader.OnCompletedListener, DetailImageView.FavoriteStatusChange {
	
	/**
	 * Image URLs taken from the ListPic array, rebuilt on every detail response and handed to the
	 * header for its picture list.
	 */
	private ArrayList<String> mPicsList = new ArrayList<String>();
	
	/**
	 * Request ids given to each DataLoader and passed back to onCompletedSucceed to choose the
	 * parser, so the four values must stay distinct.
	 */
	private static final int LOAD_LINE_DETAIL_ID = 1;
	private static final int LOAD_LINE_FAVORITE_ID = 2;
	private static final int LOAD_LINE_ADD_FAVORITE_ID = 3;
	private static final int LOAD_LINE_REMOVE_FAVORITE_ID = 4;
	
	private DetailImageView mDetailImageView;
	private LinearLayout mChangeTimeLayout;
	private TextView mTripTimeTv;
	private TextView mPriceTv;
	
	/**
	 * The route on screen. It starts with only the ID and code from the intent and is filled by
	 * analyzeDetailResult. Its start time holds the date the detail was loaded for, and is
	 * overwritten with the shown date text before another screen is launched.
	 */
	private RouteEntity mCurrentRount;
	
	private LinearLayoutForListView mTripListView;
	private TripInLineAdapter mTripAdapter;
	
	/**
	 * Month labels such as "3月", in the order they first appear in the response. They feed the
	 * left wheel, and an empty list keeps the date dialog from opening.
	 */
	private ArrayList<String> mMonthList = new ArrayList<String>();
	
	/**
	 * Maps each month label to its "day日   ￥price" strings, which feed the right wheel.
	 */
	private Map<String, ArrayList<String> > mDays = new HashMap<String, ArrayList<String>>();
	
	/**
	 * Itinerary days parsed from LineDaysList and handed to TripInLineAdapter.
	 */
	private ArrayList<TripInLineEntity> mTripList = new ArrayList<TripInLineEntity>();
	
	/**
	 * Optional listener told whether an add or remove favorite request succeeded. It stays null
	 * unless setFavoriteStatusCallback is called.
	 */
	private FavoriteStatusCallback mFavoriteStatusCallback;

	/**
	 * The LikeID returned by a successful check or add, sent as the key of the delete request.
	 */
	private String mFavoriteId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras holding "id" and "code". The first load uses the
		// date from Utils.afterNDay(4).
		String id = getIntent().getExtras().getString("id");
		String code = getIntent().getExtras().getString("code");
		
		mCurrentRount = new RouteEntity();
		mCurrentRount.setID(id);
		mCurrentRount.setRouteCode(code);
		
		loaderData(id, Utils.afterNDay(4));
		
		// The favorite check sends the current user's id, so it runs only when someone is logged
		// in.
		if (GlobalParameter.mCurrentUser != null) {
			checkIsFavorite();
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void initWidget() {
		// Click listeners set here all point to this activity, and widgetClick dispatches them by
		// view id.
		setContentView(R.layout.activity_line_detail);
		
		ActionBar actionbar = (ActionBar)findViewById(R.id.actionbar);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightImage(R.drawable.icon_comment_actionbar);
		actionbar.setRightViewOnClickListener(this);
		
		
		mDetailImageView = (DetailImageView)findViewById(R.id.line_detail_image);
		mChangeTimeLayout = (LinearLayout)findViewById(R.id.change_time_layout);
		mTripTimeTv = (TextView)findViewById(R.id.trip_time_tv);
		mPriceTv = (TextView)findViewById(R.id.price_tv);
		mTripListView = (LinearLayoutForListView)findViewById(R.id.trip_list);
		
		// The header starts as not collected and is switched on only by a successful check
		// response.
		mDetailImageView.setFavorite(false);
		mDetailImageView.setFavoriteStatusChangeistener(this);
		
		mChangeTimeLayout.setOnClickListener(this);
		
		findViewById(R.id.order_should_know_tv).setOnClickListener(this);
		findViewById(R.id.commit_btn).setOnClickListener(this);
		
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.change_time_layout:
			// The dialog reads mDays for the month under the left wheel, so it opens only after a
			// detail response has produced at least one month.
			if (!mMonthList.isEmpty()) {
				showSelectDialog(this);
			}
			break;

		case R.id.commit_btn:
			Intent orderIntent = new Intent(this, LineOrderActivity.class);
			// The shown date, which may have been picked in the dialog, is copied into the route
			// so the order screen receives that date.
			mCurrentRount.setStartTime(mTripTimeTv.getText().toString());
			orderIntent.putExtra("line", mCurrentRount);
			startActivity(orderIntent);
			break;
			
		case R.id.order_should_know_tv:
			Intent intent = new Intent(this, OrderShouldKnowActivity.class);
			intent.putExtra("type", OrderShouldKnowActivity.TYPE_LINE);
			mCurrentRount.setStartTime(mTripTimeTv.getText().toString());
			intent.putExtra("line", mCurrentRount);
			startActivity(intent);
			break;
			
		// The action bar's right icon opens the comments for this route's code with the line
		// comment type.
		case R.id.actionbar_right_layout:
			Intent commentIntent = new Intent(this, CommentActivity.class);
			commentIntent.putExtra("code", mCurrentRount.getRouteCode());
			commentIntent.putExtra("type", CommentActivity.LINE_COMMENT_TYPE);
			startActivity(commentIntent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends one detail request whose response reaches analyzeDetailResult under
	 * LOAD_LINE_DETAIL_ID. It runs once at start and again after each date chosen in the dialog.
	 */
	private void loaderData(String ID, String playDate){
		// The date the detail is loaded for is the one shown and ordered.
		mCurrentRount.setStartTime(playDate);
		DataLoader mDataLoader = new DataLoader(this, LOAD_LINE_DETAIL_ID, "http://www.city-guide.example/Content/Handler/Interface/B2C/B2CDataServiceHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Route");
		params.addQueryStringParameter("dataCategoryParm", "Detail");
		// The condition is a JSON text built by concatenation. RouteCode is sent as null, so the
		// lookup goes by ID and play date.
		params.addQueryStringParameter("conditionParm", "{\"ID\":\"" + ID + "\",\"RouteCode\":null,\"PlayDate\":\"" + playDate + "\"}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading(true);
	}
	
	/**
	 * Asks the favorites service whether the current user has this route code collected. It needs
	 * GlobalParameter.mCurrentUser to be non-null, and the condition has the same shape as the add
	 * request.
	 */
	private void checkIsFavorite(){
		DataLoader mDataLoader = new DataLoader(this, LOAD_LINE_FAVORITE_ID, "http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		mDataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "WDSC");
		params.addQueryStringParameter("dataCategoryParm", "Index");
		params.addQueryStringParameter("conditionParm", "{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\",\"Code\":\"" + mCurrentRount.getRouteCode() + "\",\"CollectType\":8}");
		mDataLoader.setRequestParams(params);
		mDataLoader.startLoading();
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		// Dispatches by the id the request was created with; unknown ids are ignored.
		switch (id) {
		case LOAD_LINE_DETAIL_ID:
			analyzeDetailResult(result);
			break;
			
		case LOAD_LINE_FAVORITE_ID:
			analyzeCheckFavoriteResult(result);
			break;

		case LOAD_LINE_ADD_FAVORITE_ID:
			analyzeAddFavoriteResult(result);
			break;
			
		case LOAD_LINE_REMOVE_FAVORITE_ID:
			analyzeRemoveFavoriteResult(result);
			break;
			
		default:
			break;
		}
	}

	/**
	 * "IsSuccess" is compared without regard to case. On "true" it shows a toast and reports true;
	 * any other value, a missing key or bad JSON reports false. The boolean tells whether the
	 * request succeeded, not whether the route is still collected.
	 */
	private void analyzeRemoveFavoriteResult(String result) {
		LogUtils.i("analyzeRemoveFavoriteResult");
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("IsSuccess").toLowerCase().equals("true")) {
				Toast.makeText(getApplicationContext(), "已成功取消收藏!", Toast.LENGTH_SHORT).show();
				
				LogUtils.i("mFavoriteStatusCallback = " + mFavoriteStatusCallback);
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(true);
				}
			}else {
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(false);
				}
			}
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
			
			if (mFavoriteStatusCallback != null) {
				mFavoriteStatusCallback.onChangeFavoriteStatus(false);
			}
		}
	}

	private void analyzeAddFavoriteResult(String result) {
		LogUtils.i("analyzeAddFavoriteResult");
		try {
			JSONObject jsonObject = new JSONObject(result);
			// On success the returned LikeID is kept so a later remove can name it. The failure
			// toast appears only when the JSON parsed but the flag was not "true"; exceptions are
			// only logged.
			if (jsonObject.getString("IsSuccess").toLowerCase().equals("true")) {
				Toast.makeText(getApplicationContext(), "收藏成功!", Toast.LENGTH_SHORT).show();
				mFavoriteId = jsonObject.getString("LikeID");
				
				LogUtils.i("mFavoriteStatusCallback = " + mFavoriteStatusCallback);
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(true);
				}
			}else {
				Toast.makeText(getApplicationContext(), "收藏失败!", Toast.LENGTH_SHORT).show();
				
				if (mFavoriteStatusCallback != null) {
					mFavoriteStatusCallback.onChangeFavoriteStatus(false);
				}
			}
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
			
			if (mFavoriteStatusCallback != null) {
				mFavoriteStatusCallback.onChangeFavoriteStatus(false);
			}
		}
	}

	/**
	 * Only a success response changes the header, switching it to collected and storing the
	 * LikeID. Any other answer or a parse error leaves it as not collected.
	 */
	private void analyzeCheckFavoriteResult(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("IsSuccess").toLowerCase().equals("true")) {
				mDetailImageView.setFavorite(true);
				mFavoriteId = jsonObject.getString("LikeID");
			}
			
		} catch (Exception e) {
			LogUtils.i(e.getMessage());
		}
	}

	private void analyzeDetailResult(String result) {
		
		// All four collections are cleared first so a reload after a date change replaces the old
		// months, days, trips and pictures instead of appending to them.
		mMonthList.clear();
		mDays.clear();
		mTripList.clear();
		mPicsList.clear();
		
		try {
			// A JSONException part way through keeps whatever was parsed before it, and the screen
			// is still refreshed below with that partial data.
			JSONObject jsonObject = new JSONObject(result);
			
			mCurrentRount.setID(jsonObject.getString("ID"));
			mCurrentRount.setRouteCode(jsonObject.getString("RouteCode"));
			mCurrentRount.setRouteName(jsonObject.getString("RouteName"));
			mCurrentRount.setCurListingPrice(jsonObject.getString("CurListingPrice"));
			mCurrentRount.setCurSalePrice(Double.valueOf(jsonObject.getString("CurSalePrice")));
			mCurrentRount.setColligationScore(jsonObject.getString("ColligationScore"));
			mCurrentRount.setCommentNum(jsonObject.getString("CommentNum"));
			mCurrentRount.setTravelCode(jsonObject.getString("TravelCode"));
			mCurrentRount.setFeeincludes(jsonObject.getString("Feeincludes"));
			mCurrentRount.setNotincluded(jsonObject.getString("Notincluded"));
			mCurrentRount.setReminderBZ(jsonObject.getString("ReminderBZ"));
			mCurrentRount.setTravelNotes(jsonObject.getString("TravelNotes"));
			mCurrentRount.setReserveLimit(jsonObject.getString("ReserveLimit"));
			mCurrentRount.setSaftHint(jsonObject.getString("SaftHint"));
			mCurrentRount.setIsValid(jsonObject.getString("IsValid"));
			mCurrentRount.setDeposit(jsonObject.getString("Deposite"));
			mCurrentRount.setBusinessDeposit(jsonObject.getString("BusinessDeposite"));
			
			JSONArray json_list = jsonObject.getJSONArray("ListPic");
			if (json_list.length() > 0){
				for (int i=0; i<json_list.length(); i++) {
					JSONObject pic_object = json_list.getJSONObject(i);
					mPicsList.add(pic_object.getString("ImgSrc"));
					
					// The first picture doubles as the route thumbnail; an empty ListPic leaves
					// the thumbnail unchanged.
					if (i == 0) {
						mCurrentRount.setThumbnail(pic_object.getString("ImgSrc"));
					}
				}
			}
			
			// departure days are grouped by month: month label -> "day  ￥price" entries
			JSONArray json_linedepartDayList = jsonObject.getJSONArray("LineDepartDayList");
			// Grouping relies on entries of one month being consecutive. When a new month appears,
			// the previous month's list is stored under its label. For example, (3,5), (3,9),
			// (4,2) give "3月" with two days and "4月" with one.
			if (json_linedepartDayList.length() > 0) {
				ArrayList<String> days = new ArrayList<String>();
				
				for (int i=0; i<json_linedepartDayList.length(); i++) {
					JSONObject json_object = json_linedepartDayList.getJSONObject(i);
					String month = json_object.getString("Month");
					
					if (!mMonthList.contains(month + "月")) {
						
						if (mMonthList.size() >= 1) {
							mDays.put(mMonthList.get(mMonthList.size() - 1), days);
						}
						
						mMonthList.add(month + "月");
						days = new ArrayList<String>();
					}
					
					days.add(json_object.getString("Day") + "日   ￥" + json_object.getString("NewSalePrice"));
					
					// No month change follows the last entry, so its month's list is stored here.
					if (i == json_linedepartDayList.length() - 1) {
						mDays.put(mMonthList.get(mMonthList.size() - 1), days);
					}
					
				}
			}
			
			// Each LineDaysList entry becomes one TripInLineEntity holding its
			// LineDaysDetailInfoList items in response order.
			JSONArray json_daysDetailList = jsonObject.getJSONArray("LineDaysList");
			if (json_daysDetailList.length() > 0) {
				
				for (int i=0; i<json_daysDetailList.length(); i++) {
					TripInLineEntity trip = new TripInLineEntity();
					JSONObject json_object = json_daysDetailList.getJSONObject(i);
					trip.setDays(json_object.getString("Days"));
					
					JSONArray json_tripDetailList = json_object.getJSONArray("LineDaysDetailInfoList");
					ArrayList<TripDetailInDayEntity> dayList = new ArrayList<TripDetailInDayEntity>();
					
					for (int j=0; j<json_tripDetailList.length(); j++) {
						TripDetailInDayEntity day = new TripDetailInDayEntity();
						JSONObject day_object = json_tripDetailList.getJSONObject(j);
						day.setTitle(day_object.getString("Title"));
						day.setTravelName(day_object.getString("TravelName"));
						day.setTravelTime(day_object.getString("TravelTime"));
						
						dayList.add(day);
					}
					
					trip.setDaysDetailInfoList(dayList);
					
					mTripList.add(trip);
				}
			}
			
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mCurrentRount is assigned in onCreate and never cleared, so this block always runs, even
		// after a parse error.
		if (mCurrentRount != null) {
			mDetailImageView.setImage(mCurrentRount.getThumbnail());
			mDetailImageView.setName(mCurrentRount.getRouteName());
			mDetailImageView.setPicUrlList(mPicsList);
			
			// The price line comes from the price_string resource formatted with the sale price.
			// This also replaces any price the date dialog wrote.
			mPriceTv.setText(getResources().getString(R.string.price_string, mCurrentRount.getCurSalePrice()));
			// The shown date is the one the detail was loaded for.
			mTripTimeTv.setText(mCurrentRount.getStartTime());
			
			// Old rows are removed before a new adapter is attached, because this runs again on
			// every reload.
			mTripListView.removeAllViews();
			mTripAdapter = new TripInLineAdapter(app_manager, this, mTripList);
			mTripListView.setAdapter(mTripAdapter);
			
		}
	}

	/**
	 * Failed requests are ignored, so no message is shown and the screen keeps its current data.
	 */
	@Override
	public void onCompletedFailed(int id, String message) {

	}

	@Override
	public void onFavoriteStatusChange(boolean isFavorite) {
		LogUtils.i("onFavoriteStatusChange---isFavorite = " + isFavorite);
		
		if (!isFavorite) {
			DataLoader mDataLoader = new DataLoader(this, LOAD_LINE_ADD_FAVORITE_ID, "http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
			mDataLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("callback", "GetInfo");
			params.addQueryStringParameter("dataTypeParm", "WDSC");
			params.addQueryStringParameter("dataCategoryParm", "Add");
			params.addQueryStringParameter("conditionParm", "{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId() + "\",\"Code\":\"" + mCurrentRount.getRouteCode() + "\",\"CollectType\":8}");
			mDataLoader.setRequestParams(params);
			mDataLoader.startLoading(true);
		}else {
			DataLoader mDataLoader = new DataLoader(this, LOAD_LINE_REMOVE_FAVORITE_ID, "http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
			mDataLoader.setOnCompletedListerner(this);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("callback", "GetInfo");
			params.addQueryStringParameter("dataTypeParm", "WDSC");
			params.addQueryStringParameter("dataCategoryParm", "Delete");
			params.addQueryStringParameter("conditionParm", "{\"LikeID\":\"" + mFavoriteId + "\"}");
			mDataLoader.setRequestParams(params);
			mDataLoader.startLoading(true);
		}
	}
	
	/**
	 * Registers the listener that the add and remove parsers notify.
	 */
	public void setFavoriteStatusCallback(FavoriteStatusCallback favoriteStatusCallback){
		this.mFavoriteStatusCallback = favoriteStatusCallback;
	}

	/**
	 * Without a logged-in user, this starts the login screen for a result with
	 * LoginActivity.REQUEST_CODE_FOR_LOGIN instead of ordering. Otherwise it opens
	 * ScenicOrderActivity with the ticket.
	 */
	public void orderTicket(TicketEntity ticket){
		if (GlobalParameter.mCurrentUser == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);
		}else {
			Intent intent = new Intent(this, ScenicOrderActivity.class);
			intent.putExtra("ticket", ticket);
			startActivity(intent);
		}
	}
	
	/**
	 * Builds a dialog with two wheels: months on the left, not cyclic, and days on the right,
	 * cyclic. Turning the left wheel rebuilds the right one. Confirming turns the pair into a
	 * date, shows it with its price and reloads the detail for it.
	 */
	private void showSelectDialog(Context context) {
		LogUtils.i(mMonthList.toString());
		
		// The label array both feeds the left wheel and turns a wheel index back into the mDays
		// key.
		final String[] monthArray = new String[mMonthList.size()];
		for (int i=0; i<mMonthList.size(); i++) {
			monthArray[i] = mMonthList.get(i);
		}
		
		LogUtils.i("mDays = " + mDays);
		LogUtils.i("mDays = " + mDays.size());
		
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
			
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		
		final WheelView wheelLeft = new WheelView(context);
		wheelLeft.setVisibleItems(5);
		wheelLeft.setCyclic(false);
		wheelLeft.setViewAdapter(new ArrayWheelAdapter<String>(context, monthArray));
		
		LogUtils.i("wheelLeft.getCurrentItem() = " + wheelLeft.getCurrentItem());
		
		// The right wheel starts with the days of whichever month the left wheel shows. The
		// grouping puts every label in mDays, so this lookup finds a list.
		final String[] dayArray = new String[mDays.get(mMonthList.get(wheelLeft.getCurrentItem())).size()];
		for (int i=0; i<mDays.get(mMonthList.get(wheelLeft.getCurrentItem())).size(); i++) {
			dayArray[i] = mDays.get(mMonthList.get(wheelLeft.getCurrentItem())).get(i);
		}
		
		final WheelView wheelRight = new WheelView(context);
		wheelRight.setVisibleItems(5);
		wheelRight.setCyclic(true);
		wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(context, dayArray));
		
		// Weights 1 and 2 give the month column one third of the width and the day column two
		// thirds.
		LinearLayout.LayoutParams params_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				1);
		params_left.gravity = Gravity.LEFT;

		LinearLayout.LayoutParams params_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				2);
		params_right.gravity = Gravity.RIGHT;
		
		llContent.addView(wheelLeft, params_left);
		llContent.addView(wheelRight, params_right);
		
		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentMonth = monthArray[newValue];
				LogUtils.i("currentMonth" + currentMonth);
				String[] dayArray = new String[mDays.get(currentMonth).size()];
				for (int i=0; i<mDays.get(currentMonth).size(); i++) {
					dayArray[i] = mDays.get(currentMonth).get(i);
				}
				
				wheelRight.setViewAdapter(new ArrayWheelAdapter<String>(LineDetailActivity.this, dayArray));
				// After a month change the day wheel moves to the middle entry; for example, five
				// days select index 2.
				wheelRight.setCurrentItem(dayArray.length / 2);
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int leftPosition = wheelLeft.getCurrentItem();
				String monthValue = monthArray[leftPosition];
				// The day strings of the chosen month are rebuilt so the right wheel's index can
				// be mapped back to its text.
				String[] dayArray = new String[mDays.get(monthValue).size()];
				for (int i=0; i<mDays.get(monthValue).size(); i++) {
					dayArray[i] = mDays.get(monthValue).get(i);
				}
				
				String dayValue = dayArray[wheelRight.getCurrentItem()];
				
				LogUtils.i("monthValue = " + monthValue);
				LogUtils.i("dayValue = " + dayValue);
				
				// The chosen month and day in the year that puts them on or after the loaded date, e.g.
				// "1月" and "12日   ￥1999" after 2026-12-21 give 2027-01-12.
				Calendar date = Calendar.getInstance();
				date.setTimeInMillis(Utils.formatString2long(mCurrentRount.getStartTime()));
				// The number before "月" minus 1 gives Calendar's zero-based month. The day is the
				// number before "日", and the time of day is kept from the loaded date.
				int month = Integer.parseInt(monthValue.substring(0, monthValue.indexOf("月"))) - 1;
				date.set(date.get(Calendar.YEAR) + (month < date.get(Calendar.MONTH) ? 1 : 0), month,
						Integer.parseInt(dayValue.substring(0, dayValue.indexOf("日"))));
				mTripTimeTv.setText(Utils.getTime(date.getTimeInMillis()));
				
				// Starting one character before "￥" keeps a leading space, so "12日   ￥1999" shows
				// " ￥1999". That text stays until the reload below resets the price line.
				mPriceTv.setText(dayValue.substring(dayValue.indexOf("￥") - 1));
				
				//重新查询可购买时间
				loaderData(mCurrentRount.getID(), mTripTimeTv.getText().toString());
				
				dialog.dismiss();
			}
		});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setView(llContent);
		// The dialog is created fresh on each call, so this check finds it not yet shown and it is
		// shown.
		if (!dialog.isShowing())
			dialog.show();
	}
}
