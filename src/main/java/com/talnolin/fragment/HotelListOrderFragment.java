/*
 * Builds the hotel booking screen: an action bar, four hotel lists shown as tabs, and a right-side
 * sliding filter menu. onCreateView makes the four HotelListFragment instances in the order of the
 * hotel_classify titles, places them in a CommonTabListFragment in the content frame, and then
 * builds the menu. Each filter row opens a choice or date screen, and onActivityResult writes the
 * chosen label into the row and the matching value into mFilterMap. Nothing reaches the lists
 * until the submit button hands mFilterMap to every list through refreshByFilter.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.JourneyDateActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.SingleChoiceActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.FilterSlideMenuItem;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description  酒店预定
 */
@SuppressLint("ValidFragment")
public class HotelListOrderFragment extends Fragment implements CommonTabListFragment.OnTabChangeListener, View.OnClickListener
{
	/**
	 * Request codes tell onActivityResult which row a result belongs to.
	 * REQUEST_CODE_FOR_START_TIME covers both dates, because the date screen returns a start and
	 * an end together.
	 */
	private static final int REQUEST_CODE_FOR_REGION 	= 1;
	private static final int REQUEST_CODE_FOR_LEVEL 		= 2;
	private static final int REQUEST_CODE_FOR_TYPE 		= 3;
	private static final int REQUEST_CODE_FOR_PRICE 		= 4;
	private static final int REQUEST_CODE_FOR_START_TIME = 5;
	
	private ActionBar mActionbar;
	/* 侧滑菜单组件Item */
	private SlidingMenu mSlidingMenu;
	private FilterSlideMenuItem mRegionItem;
	/**
	 * mEndTimeItem gets no click listener; its value is set only from the date screen's result.
	 */
	private FilterSlideMenuItem mLevelItem, mTypeItem, mPriceItem, mStartTimeItem, mEndTimeItem;
	/* 获取列表过滤数据结合 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();
	
	/**
	 * Holds only HotelListFragment instances, in the same order as the hotel_classify titles,
	 * which lets onClick cast each entry.
	 */
	private ArrayList<Fragment> mFragmentList;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
		
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftText("");
		// Title for tab 0, the tab the CommonTabListFragment is created with.
		mActionbar.setTitle(getResources().getStringArray(R.array.hotel_classify)[0]);
		// The host activity handles the left button, so this cast requires the fragment to sit in
		// a ContentActivity.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayRightViewEnabled(true);
		// Right-button clicks reach onClick under actionbar_right_layout, which opens or closes
		// the filter menu.
		mActionbar.setRightViewOnClickListener(this);
		mActionbar.setRightImage(R.drawable.filter);

		mFragmentList = new ArrayList<Fragment>();
		// New lists are made each time the view is made. Each starts with today-to-tomorrow dates
		// and the current location, and none inherits filters chosen for an earlier view.
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_LEVEL));
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_SCORE));
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_PRICE));
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_DISTANCE));
		
		CommonTabListFragment fragment = new CommonTabListFragment(
				getResources().getStringArray(R.array.hotel_classify), 0,
				this.mFragmentList);
		fragment.setOnTabChangeListener(this);
		FragmentManager fragmentManager = getChildFragmentManager();
		// A new tab fragment takes the content frame every time onCreateView runs, in place of one
		// left there by an earlier view or restored by the system.
		fragmentManager.beginTransaction().replace(R.id.iss_contentFrame, fragment).commit();
		
		// The menu is built after the tabs; it attaches itself to the activity, not to the
		// returned view.
		initSlideMenu();
		
		return view;
	}
	
	/**
	 * 初始化侧滑菜单视图
	 */
	@SuppressWarnings("deprecation")
	private void initSlideMenu()
	{
		View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.slide_menu_for_hotel, null);
		mSlidingMenu = new SlidingMenu(getActivity());
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// With TOUCHMODE_NONE a swipe doesn't open the menu, so it opens and closes only through
		// toggle.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
		// The menu is two thirds of the screen width, e.g. 720 px on a 1080 px screen; integer
		// division drops any fraction.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity()) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(menuView);
		
		TextView submitBtn = (TextView) menuView.findViewById(R.id.hotel_slidemenu_submit);
		submitBtn.setOnClickListener(this);
		mRegionItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_region);
		mRegionItem.setOnClickListener(this);
		mLevelItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_level);
		mLevelItem.setOnClickListener(this);
		mTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_type);
		mTypeItem.setOnClickListener(this);
		mPriceItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_price);
		mPriceItem.setOnClickListener(this);
		mStartTimeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_start_time);
		// The date rows start at today and tomorrow, the same defaults HotelListFragment uses.
		// These values also seed mFilterMap, so a submit without a date choice sends them.
		mStartTimeItem.setValue(Utils.getTime(System.currentTimeMillis()));
		mStartTimeItem.setOnClickListener(this);
		mEndTimeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.hotel_slide_end_time);
		mEndTimeItem.setValue(Utils.getTime(System.currentTimeMillis()+24*60*60*1000));
		mFilterMap.put("StartDate", mStartTimeItem.getValue());
		mFilterMap.put("EndDate", mEndTimeItem.getValue());
	}
	
	@Override
	public void onTabSelected(int position) 
	{
		mActionbar.setTitle(getResources().getStringArray(R.array.hotel_classify)[position]);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			// Each list copies mFilterMap inside refreshByFilter, so later menu choices reach the
			// lists only on the next submit. mFilterMap holds no coordinates; refreshByFilter adds
			// them.
			case R.id.hotel_slidemenu_submit:
				for(int i = 0;i<mFragmentList.size();i++)
				{
					HotelListFragment fragment = (HotelListFragment) this.mFragmentList.get(i);
					fragment.refreshByFilter(this.mFilterMap);
				}
				
				// The menu closes after the lists have been given the filters.
				mSlidingMenu.toggle();
				break;
			case R.id.hotel_slide_region:
				Intent regionIntent = new Intent(getActivity(), SingleChoiceActivity.class);
				regionIntent.putExtra("title", R.string.filt_region);
				regionIntent.putExtra("list", getResources().getStringArray(R.array.filter_region));
				// The current label is sent so the choice screen can show it; the result comes
				// back as a position in the same array.
				regionIntent.putExtra("current", mRegionItem.getValue());
				startActivityForResult(regionIntent, REQUEST_CODE_FOR_REGION);
				break;
			case R.id.hotel_slide_level:
				Intent levelIntent = new Intent(getActivity(), SingleChoiceActivity.class);
				levelIntent.putExtra("title", R.string.filt_hotel_level);
				levelIntent.putExtra("list", getResources().getStringArray(R.array.hotel_level));
				levelIntent.putExtra("current", mLevelItem.getValue());
				startActivityForResult(levelIntent, REQUEST_CODE_FOR_LEVEL);
				break;
			case R.id.hotel_slide_type:
				Intent typeIntent = new Intent(getActivity(), SingleChoiceActivity.class);
				typeIntent.putExtra("title", R.string.filt_hotel_type);
				typeIntent.putExtra("list", getResources().getStringArray(R.array.hotel_type));
				typeIntent.putExtra("current", mTypeItem.getValue());
				startActivityForResult(typeIntent, REQUEST_CODE_FOR_TYPE);
				break;
			case R.id.hotel_slide_price:
				Intent priceIntent = new Intent(getActivity(), SingleChoiceActivity.class);
				priceIntent.putExtra("title", R.string.filt_price);
				priceIntent.putExtra("list", getResources().getStringArray(R.array.hotel_prices));
				priceIntent.putExtra("current", mPriceItem.getValue());
				startActivityForResult(priceIntent, REQUEST_CODE_FOR_PRICE);
				break;
			case R.id.hotel_slide_start_time:
				Intent dateIntent = new Intent(getActivity(), JourneyDateActivity.class);
				// Double-date mode; its result carries both startTime and endTime.
				dateIntent.putExtra("mode", JourneyDateActivity.MODE_FOR_DOUBLE_DATE);
				startActivityForResult(dateIntent, REQUEST_CODE_FOR_START_TIME);
				break;
			case R.id.actionbar_right_layout:
				mSlidingMenu.toggle();
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{          
			case REQUEST_CODE_FOR_REGION:
				if (resultCode == Activity.RESULT_OK) 
				{
					Bundle bundle = data.getExtras();
					// The position indexes both the label array and the value array, so both
					// arrays must list entries in the same order. For example, position 2 shows
					// the third label and stores the third value.
					int position = bundle.getInt("position");
					mRegionItem.setValue(getResources().getStringArray(R.array.filter_region)[position]);
					// Position 0 removes the key, so loadData falls back to "0" for that filter.
					if(position != 0){
						mFilterMap.put("LocationArea", getResources().getStringArray(R.array.scenic_filter_region_value)[position]);
					}else{
						mFilterMap.remove("LocationArea");
					}
				}
				break;
			case REQUEST_CODE_FOR_LEVEL:
				if (resultCode == Activity.RESULT_OK) 
				{
					Bundle bundle = data.getExtras();
					// Same mapping as the region row: position 0 clears Star, and any other
					// position stores the value at that index.
					int position = bundle.getInt("position");
					mLevelItem.setValue(getResources().getStringArray(R.array.hotel_level)[position]);
					if(position != 0){
						mFilterMap.put("Star", getResources().getStringArray(R.array.hotel_level_value)[position]);
					}else{
						mFilterMap.remove("Star");
					}
				}
				break;
			case REQUEST_CODE_FOR_TYPE:
				if (resultCode == Activity.RESULT_OK) 
				{
					Bundle bundle = data.getExtras();
					// Same mapping for HotelType.
					int position = bundle.getInt("position");
					mTypeItem.setValue(getResources().getStringArray(R.array.hotel_type)[position]);
					if(position != 0){
						mFilterMap.put("HotelType", getResources().getStringArray(R.array.hotel_type_value)[position]);
					}else{
						mFilterMap.remove("HotelType");
					}
				}
				break;
			case REQUEST_CODE_FOR_PRICE:
				if (resultCode == Activity.RESULT_OK) 
				{
					Bundle bundle = data.getExtras();
					// Same mapping for Price.
					int position = bundle.getInt("position");
					mPriceItem.setValue(getResources().getStringArray(R.array.hotel_prices)[position]);
					if(position != 0){
						mFilterMap.put("Price", getResources().getStringArray(R.array.hotel_prices_value)[position]);
					}else{
						mFilterMap.remove("Price");
					}
				}
				break;
			case REQUEST_CODE_FOR_START_TIME:
				if (resultCode == Activity.RESULT_OK) 
				{
					Bundle bundle = data.getExtras();
					// Without extras, the date rows and the stored dates stay as they were.
					if(bundle != null){
						String startTime = bundle.getString("startTime");
						String endTime = bundle.getString("endTime");
						mStartTimeItem.setValue(startTime);
						mEndTimeItem.setValue(endTime);
						// The strings are stored as returned, and loadData sends them as StartDate
						// and EndDate after the next submit.
						mFilterMap.put("StartDate", startTime);
						mFilterMap.put("EndDate", endTime);
					}
				}
				break;
		}
	}
}
