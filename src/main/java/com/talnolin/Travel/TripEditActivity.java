/*
 * Edits a trip plan kept as one flat list in which rows whose getIsParentTitle() is "1" are day
 * titles and rows with "0" are items of the title above them. initWidget reads that list and a top
 * row from the intent and gives the list to a DragListAdapter, whose add taps arrive in
 * onAddJourneyClick; that opens a category popup whose listeners start AddTripProActivity, and
 * onActivityResult inserts the picked items after the tapped row. Save looks for titles without
 * items, offers to delete them and renumber the days, then returns the list as RESULT_OK.
 */
package com.talnolin.Travel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.drag.list.DragListAdapter;
import com.talnolin.drag.list.DragListView;
import com.talnolin.entity.JourneyItemEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.kobjects.base64.Base64;

public class TripEditActivity extends BaseActivity implements
		DataLoader.OnCompletedListener, DragListAdapter.OnAddJourney {

	/**
	 * Marks the AddTripProActivity request so onActivityResult only handles its result.
	 */
	private static final int REQUEST_CODE_FOR_ADD = 1;

	/** 日子列表 */
	private DragListView mJourneyDragList;

	/** 日子适配器 */
	private DragListAdapter mJourneyAdapter;

	/** 添加填充菜单窗口 */
	private PopupWindow mPopupWindow = null;

	/** 窗口管理器 */
	private WindowManager mWindowManager;

	/** 点击“添加行程”按钮所在的位置 */
	private int mAddJourneyPosition;

	/** 原有的行程项目列表 */
	private ArrayList<JourneyItemEntity> mJourneyItemList;

	/** 第一条数据TOP */
	private JourneyItemEntity mJourneyTopItem;

	/** 添加填充菜单窗口SubView */
	private View mPopContentView = null;

	/** 行程项目列表中已经存在的ID */
	private ArrayList<String> mExistCodeList;

	/** {@inheritDoc} */
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_trip_edit);
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setDisplayLeftViewEnabled(true);
		actionbar.setDisplayRightViewEnabled(true);
		actionbar.setRightViewOnClickListener(this);
		actionbar.setRightText(R.string.save_btn_text);
		mJourneyDragList = (DragListView) findViewById(R.id.journey_drag_list);
		// This list is edited in place by the add, delete and renumber steps and is what save
		// returns under the same "journey_list" key.
		mJourneyItemList = getIntent().getParcelableArrayListExtra(
				"journey_list");
		// Supplies the begin date (getDay) and plan id (getId) to getEditResult and
		// onCompletedSucceed.
		mJourneyTopItem = getIntent().getParcelableExtra("top_journey");
		mJourneyAdapter = new DragListAdapter(this, mJourneyItemList);
		mJourneyDragList.setAdapter(mJourneyAdapter);
		mJourneyAdapter.setOnAddJourneyLinstener(this);
		// Used only to size the popup from the display in showPopDialog.
		mWindowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
	}

	/** {@inheritDoc} */
	@Override
	public void widgetClick(View v) {
		// Only the action bar's right button, labelled with save_btn_text, is handled.
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			// 保存
			// 首先判断是否有空天，即没有添加行程项目的天
			boolean isExistNullDay = false;
			// A title is empty when the next row is also a title or when it is the last row; e.g.
			// for [Day1, Day2, item, Day3] both Day1 and Day3 are empty, and the scan stops at
			// Day1.
			for (int i = 0; i < mJourneyItemList.size(); i++) {
				if ("1".equals(mJourneyItemList.get(
						i).getIsParentTitle())) {
					if (i < mJourneyItemList.size() - 1) {
						// 第N天下面的数据也是Title的N+1天，即有空天，不是最后一天
						if ("1"
								.equals(mJourneyItemList.get(i + 1)
										.getIsParentTitle())) {
							isExistNullDay = true;
							break;
						}
					} else {
						// 最后一天，形如DayN的1条数据
						isExistNullDay = true;
						break;
					}
				}
			}
			// Only the confirm listener deletes and returns; the cancel button is given a null
			// listener.
			if (isExistNullDay) {
				// 存在空天
				// 删除所有空天数据，并重新计算每天的日期
				showAlertDialog(R.string.prompt,
						R.string.trip_delete_null_day_hint,
						getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								LogUtils.i("onClick");
								// Deletion runs before the list goes into the intent, so the
								// caller gets the trimmed, renumbered list.
								deleteNullDayData();
								Intent intent = new Intent();
								intent.putParcelableArrayListExtra(
										"journey_list", mJourneyItemList);
								setResult(RESULT_OK, intent);
								finish();
							}
						}, getString(R.string.cancel), null);
			} else {
				// 不存在空天直接保存
				Intent intent = new Intent();
				intent.putParcelableArrayListExtra("journey_list",
						mJourneyItemList);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * 删除空天数据
	 */
	private void deleteNullDayData() {
		// 一次将所有空天数据删除
		for (int i = 0; i < mJourneyItemList.size(); i++) {
			// When a title is removed, i-- makes the loop check the same index again, which now
			// holds the following row; e.g. [Day1, Day2, Day3, item] loses Day1 and then Day2. A
			// trailing title is removed without i--, as nothing follows it. A list of titles only
			// ends up empty.
			if ("1".equals(mJourneyItemList.get(i)
					.getIsParentTitle())) {
				if (i < mJourneyItemList.size() - 1) {
					if ("1"
							.equals(mJourneyItemList.get(i + 1)
									.getIsParentTitle())) {
						mJourneyItemList.remove(i);
						i--;
					}
				} else {
					mJourneyItemList.remove(i);
				}
			}
		}
		// Renumbers days in order: row 0 gets 1, each later title is the previous row's day plus
		// one and each item copies it, e.g. [Day1, a, Day3, b] becomes days 1, 1, 2, 2. preDay is
		// always a number string here because this loop set it on the previous pass.
		for (int i = 0; i < mJourneyItemList.size(); i++) {
			JourneyItemEntity item = mJourneyItemList.get(i);
			if (i == 0) {
				// 最前面的数据
				item.setDay(String.valueOf(1));
			} else {
				JourneyItemEntity preItem = mJourneyItemList.get(i - 1);
				String preDay = preItem.getDay();
				if ("1".equals(item
						.getIsParentTitle())) {
					// 是Day类型
					item.setDay(String.valueOf(Integer.valueOf(preDay) + 1));
				} else {
					// 不是Day类型
					item.setDay(preDay);
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void asnycThread(Message msg) {

	}

	/**
	 * 获取编辑完成的数据
	 */
	private String getEditResult() {
		// Builds a three-object JSON array text holding CurTime, PlanMainID and StrJson, whose
		// value is itself an item array written inside a quoted string. Only rows whose
		// getIsParentTitle() is "0" become entries; day titles are skipped.
		StringBuilder resultBuilder = new StringBuilder();
		String beginDate = mJourneyTopItem.getDay();
		String planMainId = mJourneyTopItem.getId();
		resultBuilder.append("[{\"CurTime\":\"");
		resultBuilder.append(beginDate);
		resultBuilder.append("\"},{\"PlanMainID\":\"");
		resultBuilder.append(planMainId);
		resultBuilder.append("\"},{\"StrJson\":\"[");
		LogUtils.i("getEditResult---mJourneyItemList = " + mJourneyItemList);
		int size = mJourneyItemList.size();
		for (int i = 0; i < size; i++) {
			JourneyItemEntity item = mJourneyItemList.get(i);
			if ("0".equals(item.getIsParentTitle())) {
				// Each \\\" in the Java literal writes \" into the text, so the inner array stays
				// a quoted string inside StrJson.
				resultBuilder.append("{\\\"day\\\":\\\"");
				resultBuilder.append(item.getDay());
				resultBuilder.append("\\\",\\\"protype\\\":\\\"");
				resultBuilder.append(item.getType());
				resultBuilder.append("\\\",\\\"procode\\\":\\\"");
				resultBuilder.append(item.getCode());
				resultBuilder.append("\\\",\\\"proname\\\":\\\"");
				resultBuilder.append(item.getName());
				resultBuilder.append("\\\",\\\"proshortname\\\":\\\"");
				resultBuilder.append(item.getProShortName());

				resultBuilder.append("\\\",\\\"price\\\":\\\"");
				// A price that Double.valueOf rejects with NumberFormatException, such as "abc",
				// is sent as "0.00"; a numeric one is sent unchanged.
				String price = item.getPlayCost();
				try {
					// 价格不是数字时改为0.00
					Double.valueOf(price);
				} catch (NumberFormatException e) {
					LogUtils.i("NumberFormatException");
					price = "0.00";
				}
				resultBuilder.append(price);
				resultBuilder.append("\\\",\\\"px\\\":\\\"");
				resultBuilder.append(item.getPx());
				resultBuilder.append("\\\",\\\"Remark\\\":\\\"");
				resultBuilder.append(item.getRemark());
				resultBuilder.append("\\\",\\\"times\\\":\\\"");
				resultBuilder.append(item.getPlayTime());
				resultBuilder.append("\\\",\\\"district\\\":\\\"");
				resultBuilder.append(item.getDistrict());
				resultBuilder.append("\\\",\\\"planproid\\\":\\\"");
				resultBuilder.append(item.getPlanProId());
				resultBuilder.append("\\\",\\\"plandayid\\\":\\\"");
				resultBuilder.append(item.getPlanDayId());
				resultBuilder.append("\\\",\\\"latitude\\\":\\\"");
				resultBuilder.append(item.getLatitude());
				resultBuilder.append("\\\",\\\"longitude\\\":\\\"");
				resultBuilder.append(item.getLongitude());
				resultBuilder.append("\\\",\\\"phone\\\":\\\"");
				resultBuilder.append(item.getPhone());
				resultBuilder.append("\\\",\\\"address\\\":\\\"");
				resultBuilder.append(item.getPlayAddress());
				resultBuilder.append("\\\",\\\"imgurl\\\":\\\"");
				resultBuilder.append(item.getImageUrl());
				resultBuilder.append("\\\"}");
				// Every entry ends with a comma; the delete after the loop removes the last
				// character.
				resultBuilder.append(",");
			}
		}
		// With at least one item row this drops the trailing comma, so "...}," becomes "...}"
		// before "]\"}]" closes the array.
		resultBuilder.delete(resultBuilder.length() - 1, resultBuilder.length());
		resultBuilder.append("]\"}]");
		LogUtils.i("getEditResult---resultBuilder.toString() = "
				+ resultBuilder.toString());
		String result = "";
		try {
			// The text is URL-encoded as UTF-8 and those ASCII bytes are Base64-encoded; if
			// encoding throws, the method returns "".
			result = Base64.encode(URLEncoder
					.encode(resultBuilder.toString(), "UTF-8").getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		LogUtils.i("getEditResult---result = " + result);
		return result;
	}

	/** {@inheritDoc} */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results of the add request are used; super is still called for every result.
		if (requestCode == REQUEST_CODE_FOR_ADD && resultCode == RESULT_OK) {
			// 点击“添加行程”按钮，返回
			if (data != null) {
				ArrayList<JourneyItemEntity> list = data
						.getParcelableArrayListExtra("journey_list");
				// mAddJourneyPosition was stored by onAddJourneyClick before the picker opened,
				// and mExistCodeList by the menu click that started it.
				JourneyItemEntity parentItem = mJourneyItemList
						.get(mAddJourneyPosition);
				// The new items follow the day title in the order they were picked. Codes already
				// in the day are skipped, and each item takes the day of the row that was clicked.
				int insertPosition = mAddJourneyPosition;
				for (int i = 0; i < list.size(); i++) {
					JourneyItemEntity item = list.get(i);
					item.setDay(parentItem.getDay());
					// The insert position only advances when an item is added, so picked order is
					// kept; e.g. from row 3 with codes A (already present) and B, B lands at row
					// 4.
					if(!mExistCodeList.contains(item.getCode())) {
						mJourneyItemList.add(++insertPosition,
								item);
					}
				}
				mJourneyAdapter.copyList();
				mJourneyAdapter.pastList();
				mJourneyAdapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletedSucceed(int id, String result) {
		// The reply body counts as success only when it equals "true", ignoring case; any other
		// text shows the failure toast.
		if ("true".equalsIgnoreCase(result)) {
			showAlertDialog("保存成功", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					// On confirming, the caller gets the plan id from mJourneyTopItem as
					// "plan_main_id".
					intent.putExtra("plan_main_id", mJourneyTopItem.getId());
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		} else {
			Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCompletedFailed(int id, String error) {

	}

	/** {@inheritDoc} */
	@Override
	public void onAddJourneyClick(int position,
			ArrayList<JourneyItemEntity> day) {
		// The tapped position is kept for onActivityResult, since the picker round trip carries
		// only the picked list.
		mAddJourneyPosition = position;
		showPopDialog(day);
	}

	/**
	 * 获取已经存在的CODE列表
	 */
	private ArrayList<String> getExistCodeList(
			ArrayList<JourneyItemEntity> day) {
		// Collects the code of every row in the day in order, duplicates included; this becomes
		// the "selected_code" extra and the skip list in onActivityResult.
		ArrayList<String> codeList = new ArrayList<String>();
		for (JourneyItemEntity trip : day) {
			codeList.add(trip.getCode());
		}
		return codeList;
	}

	/**
	 * 添加行程菜单点击监听器
	 */
	private class PopMenuOnClickListener implements View.OnClickListener {
		/**
		 * One of AddTripProActivity's TYPE_ constants, sent as the "type" extra.
		 */
		private int mType;
		/**
		 * The day's rows as they were when the popup was built.
		 */
		private ArrayList<JourneyItemEntity> mDay;

		public PopMenuOnClickListener(int type, ArrayList<JourneyItemEntity> day) {
			mType = type;
			mDay = day;
		}

		@Override
		public void onClick(View view) {
			// The popup closes before the picker starts, and the code list is taken from the day
			// at this click.
			mPopupWindow.dismiss();
			mExistCodeList = getExistCodeList(mDay);
			Intent intent = new Intent(TripEditActivity.this,
					AddTripProActivity.class);
			intent.putExtra("mode", AddTripProActivity.MODE_FOR_EDIT);
			intent.putExtra("type", mType);
			intent.putExtra("selected_code", mExistCodeList);
			startActivityForResult(intent, REQUEST_CODE_FOR_ADD);
		}
	}

	/** 添加行程项目Pop对话框 */
	private void showPopDialog(ArrayList<JourneyItemEntity> day) {
		// The popup and its listeners are built again each time it opens, for the day tapped.
		if (mPopupWindow == null || !mPopupWindow.isShowing()) {
			mPopContentView = LayoutInflater.from(this).inflate(
					R.layout.add_trip_menu_pop_layout, null);
			// Sized from the display: two thirds of its width and half its height, e.g. 720 by 960
			// on a 1080 by 1920 screen. The final true makes the popup focusable.
			mPopupWindow = new PopupWindow(mPopContentView, mWindowManager
					.getDefaultDisplay().getWidth() * 2 / 3, mWindowManager
					.getDefaultDisplay().getHeight() / 2, true);
			mPopupWindow.setAnimationStyle(R.style.journey_overview_dialog_anim);
			LinearLayout scenicLayout = (LinearLayout) mPopContentView
					.findViewById(R.id.scenic_layout);
			scenicLayout.setOnClickListener(new PopMenuOnClickListener(
					AddTripProActivity.TYPE_SCENIC, day));
			LinearLayout hotelLayout = (LinearLayout) mPopContentView
					.findViewById(R.id.hotel_layout);
			hotelLayout.setOnClickListener(new PopMenuOnClickListener(
					AddTripProActivity.TYPE_HOTEL, day));
			LinearLayout restaurantLayout = (LinearLayout) mPopContentView
					.findViewById(R.id.restaurant_layout);
			restaurantLayout.setOnClickListener(new PopMenuOnClickListener(
					AddTripProActivity.TYPE_FOOD, day));
			LinearLayout amusementLayout = (LinearLayout) mPopContentView
					.findViewById(R.id.amusement_layout);
			amusementLayout.setOnClickListener(new PopMenuOnClickListener(
					AddTripProActivity.TYPE_AMUSEMENT, day));
			LinearLayout businessLayout = (LinearLayout) mPopContentView
					.findViewById(R.id.business_layout);
			businessLayout.setOnClickListener(new PopMenuOnClickListener(
					AddTripProActivity.TYPE_BUSINESS, day));
			mPopupWindow.setTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// A background drawable together with outside touch lets a tap outside dismiss the
			// popup.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Calling this while the popup is showing skips the rebuild above and dismisses it, so
		// repeated taps toggle it.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAtLocation(getWindow().getDecorView(),
					Gravity.CENTER, 0, 0);
		}
	}

}
