/*
 * Shows the hotel screen as two action-bar tabs stacked in one frame: a custom list view on the
 * left and a tabbed set of four HotelListFragment lists on the right, with one visible at a time.
 * A right-side sliding filter menu is attached to the activity, and its button is shown only on
 * the right tab. Tapping a filter item opens a chooser activity for a result. onActivityResult
 * then writes the chosen label into that item and the matching value into the shared mFilterMap.
 * The submit button pushes that map to all four lists and closes the menu, so filter changes take
 * effect only on submit.
 */
package com.talnolin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.JourneyDateActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.SingleChoiceActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CannotListView;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.HotelCannotListView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 酒店列表界面
 */
public class HotelFragment extends Fragment implements View.OnClickListener {

	/**
	 * The request codes tell onActivityResult which chooser replied; the date range uses a single
	 * code for both dates.
	 */
	private static final int REQUEST_CODE_FOR_REGION = 1;

	private static final int REQUEST_CODE_FOR_LEVEL = 2;

	private static final int REQUEST_CODE_FOR_TYPE = 3;

	private static final int REQUEST_CODE_FOR_PRICE = 4;

	private static final int REQUEST_CODE_FOR_START_TIME = 5;

	/**
	 * Holds the four lists given to CommonTabListFragment; submit casts each one back to
	 * HotelListFragment to refresh it.
	 */
	private ArrayList<Fragment> mFragmentList;

	private FrameLayout mFrameContent;

	// 非住不可列表
	private CannotListView mTabLeftView;
	// 全部酒店列表
	private View mTabRightView;

	// 侧滑过滤菜单
	private SlidingMenu mSlidingMenu;

	// actionbar
	private ActionBar mActionbar;

	// 各过滤项
	private FilterSlideMenuItem mRegionItem, mLevelItem, mTypeItem,
			mPriceItem, mStartTimeItem, mEndTimeItem;

	/**
	 * Filter key to value; a key is removed when index 0 is chosen, and both date keys are present
	 * from initSlideMenu on.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab,
				container, false);

		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setLeftImage(R.drawable.menu);
		// The left action-bar button is handled by the host, so the host must be ContentActivity
		// or this cast fails.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		// 按tab页顺序排列
		mActionbar.setLeftTabText("\u975e\u4f4f\u4e0d\u53ef");
		// Both tabs route to this fragment's onClick, which swaps the visibility of the two
		// stacked views.
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("\u5168\u90e8\u9152\u5e97");
		mActionbar.setRightTabOnClickListener(this);

		// The filter button starts hidden because the screen opens on the left tab.
		mActionbar.setDisplayRightViewEnabled(false);
		mFrameContent = (FrameLayout) view.findViewById(R.id.iss_contentFrame);

		mTabLeftView = new HotelCannotListView(getActivity(), CannotListView.TYPE_HOTEL);
		// With a null root, the layout's own root params are dropped, so addView below applies the
		// frame's defaults.
		mTabRightView = inflater.inflate(R.layout.refresh_list_with_tab, null);

		mFrameContent.addView(mTabLeftView);
		mFrameContent.addView(mTabRightView);

		// Both views share the frame, so the right one is hidden to make the left tab, index 0,
		// show first.
		mActionbar.setCurrentIndex(0);
		mTabRightView.setVisibility(View.GONE);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_LEVEL));
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_SCORE));
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_PRICE));
		
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_DISTANCE));

		// The child fragment manager ties the tab container's lifecycle to this fragment; the tab
		// container starts on its first tab (index 0).
		FragmentManager fm = getChildFragmentManager();
		CommonTabListFragment tabFragment = new CommonTabListFragment(
				getResources().getStringArray(R.array.hotel_classify), 0,
				mFragmentList);
		fm.beginTransaction().add(R.id.list_with_tab, tabFragment).commit();
		// Runs last; besides building the menu, it seeds the date filters.
		initSlideMenu();
		return view;
	}

	// 界面侧滑过滤项
	private void initSlideMenu() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.slide_menu_for_hotel, null);
		mSlidingMenu = new SlidingMenu(getActivity());
		// The menu opens from the right, and TOUCHMODE_NONE blocks swiping it open, so only
		// toggle() from the filter button or submit moves it.
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
		// Integer math gives two thirds of the screen width; for example, 720 px becomes 480 px.
		mSlidingMenu
				.setBehindWidth((Utils.getScreenWidth(getActivity())) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		// The menu is attached to the host activity rather than inside this fragment's layout.
		mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(view);
		TextView submitBtn = (TextView) view
				.findViewById(R.id.hotel_slidemenu_submit);
		submitBtn.setOnClickListener(this);
		mRegionItem = (FilterSlideMenuItem) view
				.findViewById(R.id.hotel_slide_region);
		mRegionItem.setOnClickListener(this);
		mLevelItem = (FilterSlideMenuItem) view
				.findViewById(R.id.hotel_slide_level);
		mLevelItem.setOnClickListener(this);
		mTypeItem = (FilterSlideMenuItem) view
				.findViewById(R.id.hotel_slide_type);
		mTypeItem.setOnClickListener(this);
		mPriceItem = (FilterSlideMenuItem) view
				.findViewById(R.id.hotel_slide_price);
		mPriceItem.setOnClickListener(this);

		mStartTimeItem = (FilterSlideMenuItem) view
				.findViewById(R.id.hotel_slide_start_time);
		// Check-in defaults to today and check-out to 24 hours later (86,400,000 ms), both
		// formatted by Utils.getTime. Only the start item is clickable, and its picker returns
		// both dates.
		mStartTimeItem.setValue(Utils.getTime(System.currentTimeMillis()));
		mStartTimeItem.setOnClickListener(this);
		mEndTimeItem = (FilterSlideMenuItem) view
				.findViewById(R.id.hotel_slide_end_time);
		mEndTimeItem.setValue(Utils.getTime(System.currentTimeMillis() +
				24 * 60 * 60 * 1000));

		// Seeding the map means a submit that never touches the dates still carries a one-night
		// range.
		mFilterMap.put("StartDate", mStartTimeItem.getValue());
		mFilterMap.put("EndDate", mEndTimeItem.getValue());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			// The action-bar filter button opens or closes the slide menu; it is shown and wired
			// only after switching to the right tab.
			mSlidingMenu.toggle();
			break;

		// tab
		case R.id.actionbar_left_tabbtn:
			mActionbar.setCurrentIndex(0);
			mTabLeftView.setVisibility(View.VISIBLE);
			mTabRightView.setVisibility(View.GONE);
			// 左边TAB的时候把actionbar里面的过滤菜单隐藏
			mActionbar.setDisplayRightViewEnabled(false);
			break;
		case R.id.actionbar_right_tabbtn:
			mActionbar.setCurrentIndex(1);
			mTabLeftView.setVisibility(View.GONE);
			mTabRightView.setVisibility(View.VISIBLE);
			// 全部酒店时显示actionbar里面的侧滑菜单
			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightViewOnClickListener(this);
			mActionbar.setRightImage(R.drawable.filter);
			break;

		// slide menu
		case R.id.hotel_slide_region:
			// Each chooser gets a title, the option labels and the current label; its reply
			// carries the chosen position back to onActivityResult.
			intent = new Intent(getActivity(), SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_region);
			intent.putExtra("list",
					getResources().getStringArray(R.array.filter_region));
			intent.putExtra("current", mRegionItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_REGION);
			break;
		case R.id.hotel_slide_level:
			intent = new Intent(getActivity(), SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_hotel_level);
			intent.putExtra("list",
					getResources().getStringArray(R.array.hotel_level));
			intent.putExtra("current", mLevelItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_LEVEL);
			break;
		case R.id.hotel_slide_type:
			intent = new Intent(getActivity(), SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_hotel_type);
			intent.putExtra("list",
					getResources().getStringArray(R.array.hotel_type));
			intent.putExtra("current", mTypeItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_TYPE);
			break;
		case R.id.hotel_slide_price:
			intent = new Intent(getActivity(), SingleChoiceActivity.class);
			intent.putExtra("title", R.string.filt_price);
			intent.putExtra("list",
					getResources().getStringArray(R.array.hotel_prices));
			intent.putExtra("current", mPriceItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_PRICE);
			break;
		case R.id.hotel_slide_start_time:
			intent = new Intent(getActivity(), JourneyDateActivity.class);
			// Double-date mode has the picker return both startTime and endTime under this one
			// request code.
			intent.putExtra("mode", JourneyDateActivity.MODE_FOR_DOUBLE_DATE);
			startActivityForResult(intent, REQUEST_CODE_FOR_START_TIME);
			break;
		case R.id.hotel_slidemenu_submit:
			// Applies the current filters to all four list fragments, then closes the menu.
			for (int i = 0; i < mFragmentList.size(); i++) {
				HotelListFragment f = (HotelListFragment) mFragmentList.get(i);
				f.refreshByFilter(mFilterMap);
			}
			mSlidingMenu.toggle();
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_REGION:
			if (resultCode == getActivity().RESULT_OK) {
				// The position indexes two parallel arrays: labels for display and values for the
				// map. For example, position 2 shows filter_region[2] and stores
				// scenic_filter_region_value[2], so both arrays must keep the same order and
				// length.
				int index = data.getExtras().getInt("position");
				mRegionItem.setValue(getResources().getStringArray(
						R.array.filter_region)[index]);
				if (index == 0) { // 全部
					// Choosing index 0 drops the key instead of storing a value.
					mFilterMap.remove("LocationArea");
				} else {
					mFilterMap.put(
							"LocationArea",
							getResources().getStringArray(
									R.array.scenic_filter_region_value)[index]);
				}
			}
			break;
		case REQUEST_CODE_FOR_LEVEL:
			if (resultCode == getActivity().RESULT_OK) {
				int index = data.getExtras().getInt("position");
				mLevelItem.setValue(getResources().getStringArray(
						R.array.hotel_level)[index]);
				// This is the same pattern: the label comes from hotel_level, the value from
				// hotel_level_value, and index 0 removes Star.
				if (index == 0) {
					mFilterMap.remove("Star");
				} else {
					mFilterMap.put("Star", getResources()
							.getStringArray(R.array.hotel_level_value)[index]);
				}
			}
			break;
		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == getActivity().RESULT_OK) {
				int index = data.getExtras().getInt("position");
				mTypeItem.setValue(getResources().getStringArray(
						R.array.hotel_type)[index]);
				// The label comes from hotel_type and the value from hotel_type_value; index 0
				// removes HotelType.
				if (index == 0) {
					mFilterMap.remove("HotelType");
				} else {
					mFilterMap.put("HotelType", getResources()
							.getStringArray(R.array.hotel_type_value)[index]);
				}
			}
			break;
		case REQUEST_CODE_FOR_PRICE:
			if (resultCode == getActivity().RESULT_OK) {
				int index = data.getExtras().getInt("position");
				mPriceItem.setValue(getResources().getStringArray(
						R.array.hotel_prices)[index]);
				// The label comes from hotel_prices and the value from hotel_prices_value; index 0
				// removes Price.
				if (index == 0) {
					mFilterMap.remove("Price");
				} else {
					mFilterMap.put("Price", getResources()
							.getStringArray(R.array.hotel_prices_value)[index]);
				}
			}
			break;
		case REQUEST_CODE_FOR_START_TIME:
			if (resultCode == getActivity().RESULT_OK) {
				Bundle bundle = data.getExtras();
				// A missing bundle leaves both dates and their map entries unchanged.
				if (bundle != null) {
					String startTime = bundle.getString("startTime");
					String endTime = bundle.getString("endTime");
					mStartTimeItem.setValue(startTime);
					mEndTimeItem.setValue(endTime);

					mFilterMap.put("StartDate", startTime);
					mFilterMap.put("EndDate", endTime);
				}
			}
			break;
		// Other request codes are ignored.
		default:
			break;
		}
	}

}
