/*
 * Hosts the two route lists, by score and by price, as tabs under an action bar, with a sliding
 * filter menu on the right. Each filter row opens SingleChoiceActivity for a result.
 * onActivityResult then writes the chosen label to that row and the matching value into
 * mFilterMap, and the first choice removes the key instead. Only the submit button pushes
 * mFilterMap into every list through refreshByFilter and then closes the menu. Tab changes set the
 * title from the same line_classify array that names the tabs.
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
import com.talnolin.Travel.R;
import com.talnolin.Travel.SingleChoiceActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.FilterSlideMenuItem;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class LineListOrderFragment extends Fragment implements
		CommonTabListFragment.OnTabChangeListener, View.OnClickListener {

	/**
	 * Holds exactly the two LineListFragment instances; onClick casts every element back to
	 * LineListFragment.
	 */
	private ArrayList<Fragment> mFragmentList;
	private ActionBar mActionbar;
	private SlidingMenu mSlidingMenu;
	private FilterSlideMenuItem mDaysItem, mTypeItem, mPriceItem;
	/**
	 * Request codes that tell onActivityResult which filter row a choice belongs to.
	 */
	private static final int REQUEST_CODE_FOR_DAYS = 1,
			REQUEST_CODE_FOR_TYPE = 2, REQUEST_CODE_FOR_PRICE = 3;

	/**
	 * Filter values picked so far, under the keys LineListFragment.loadData reads; they reach the
	 * lists only on submit.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab,
				container, false);

		// init the actionbar
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftText("");
		// The title starts as entry 0 of line_classify, and onTabSelected keeps it in step
		// afterwards.
		mActionbar.setTitle(getResources().getStringArray(R.array.line_classify)[0]);
		// The hosting activity handles the left button, so this fragment must sit inside a
		// ContentActivity for the cast to hold.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightImage(R.drawable.filter);
		mActionbar.setRightViewOnClickListener(this);

		// init data
		mFragmentList = new ArrayList<Fragment>();
		// The order must match the line_classify tab names: index 0 is by score and index 1 is by
		// price.
		mFragmentList.add(new LineListFragment(
				LineListFragment.TYPE_SCORE));
		mFragmentList.add(new LineListFragment(
				LineListFragment.TYPE_PRICE));

		CommonTabListFragment fragement = new CommonTabListFragment(
				getResources().getStringArray(R.array.line_classify),
				0, mFragmentList);
		fragement.setOnTabChangeListener(this);
		// The child manager is used because the tabs live inside this fragment's own view.
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction()
				.add(R.id.iss_contentFrame, fragement).commit();

		// init SlidingMenu
		initSlideMenu();

		return view;
	}

	private void initSlideMenu() {
		View menuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.slide_menu_for_line, null);
		mSlidingMenu = new SlidingMenu(getActivity());
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// With TOUCHMODE_NONE the menu does not open by swiping, only through toggle.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
		// The menu takes two thirds of the screen width; for example, 1080 px gives 720 px.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity()) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(menuView);

		// init slide menu view
		TextView submitBtn = (TextView) menuView
				.findViewById(R.id.line_slidemenu_submit);
		submitBtn.setOnClickListener(this);
		mDaysItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.line_slide_days);
		mDaysItem.setOnClickListener(this);
		mTypeItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.line_slide_type);
		mTypeItem.setOnClickListener(this);
		mPriceItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.line_slide_price);
		mPriceItem.setOnClickListener(this);
	}

	@Override
	public void onTabSelected(int position) {
		// position indexes line_classify, so it must stay below that array's length.
		mActionbar.setTitle(getResources().getStringArray(R.array.line_classify)[position]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_slide_days:
			// Each of the three filter rows follows the same steps: its title, option labels and
			// currently shown label go to SingleChoiceActivity, and the request code tells
			// onActivityResult which row answered.
			Intent daysIntent = new Intent(getActivity(),
					SingleChoiceActivity.class);
			daysIntent.putExtra("title", R.string.filt_line_days);
			daysIntent.putExtra("list",
					getResources().getStringArray(R.array.line_days));
			daysIntent.putExtra("current", mDaysItem.getValue());
			startActivityForResult(daysIntent, REQUEST_CODE_FOR_DAYS);
			break;

		case R.id.line_slide_type:
			Intent typeIntent = new Intent(getActivity(),
					SingleChoiceActivity.class);
			typeIntent.putExtra("title", R.string.filt_line_type);
			typeIntent.putExtra("list",
					getResources().getStringArray(R.array.line_type));
			typeIntent.putExtra("current", mTypeItem.getValue());
			startActivityForResult(typeIntent, REQUEST_CODE_FOR_TYPE);
			break;

		case R.id.line_slide_price:
			Intent priceIntent = new Intent(getActivity(),
					SingleChoiceActivity.class);
			priceIntent.putExtra("title", R.string.filt_price);
			priceIntent.putExtra("list",
					getResources().getStringArray(R.array.line_prices));
			priceIntent.putExtra("current", mPriceItem.getValue());
			startActivityForResult(priceIntent, REQUEST_CODE_FOR_PRICE);
			break;

		case R.id.line_slidemenu_submit:
			// Both lists receive the same filters and reload from page 1 before the menu is
			// closed.
			for(int i=0; i< mFragmentList.size(); i++) {
			    LineListFragment fragment = (LineListFragment)mFragmentList.get(i);
			    fragment.refreshByFilter(mFilterMap);
			}
			mSlidingMenu.toggle();
			break;

		// The action bar's right button; toggle opens a closed menu and closes an open one.
		case R.id.actionbar_right_layout:
			mSlidingMenu.toggle();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other request codes are ignored, and any result code other than RESULT_OK
		// leaves the row and the map unchanged.
		switch (requestCode) {
		case REQUEST_CODE_FOR_DAYS:
			if (resultCode == Activity.RESULT_OK) {
				// position indexes both the label array and its value array, so line_days and
				// line_days_value must keep the same order. For example, position 2 shows
				// line_days[2] and stores line_days_value[2]; position 0 shows its label and drops
				// the key, so loadData falls back to 0.
				int position = data.getExtras().getInt("position");
				mDaysItem.setValue(getResources().getStringArray(
						R.array.line_days)[position]);
				if (position != 0) {
					mFilterMap.put("days", getResources()
							.getStringArray(R.array.line_days_value)[position]);
				} else {
					mFilterMap.remove("days");
				}
			}
			break;

		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == Activity.RESULT_OK) {
				// Same pattern as days; with no linetype key, loadData sends line type 0.
				int position = data.getExtras().getInt("position");
				mTypeItem.setValue(getResources().getStringArray(
						R.array.line_type)[position]);
				if (position != 0) {
					mFilterMap
							.put("linetype",
									getResources()
											.getStringArray(
													R.array.line_type_value)[position]);
				} else {
					mFilterMap.remove("linetype");
				}
			}
			break;

		case REQUEST_CODE_FOR_PRICE:
			if (resultCode == Activity.RESULT_OK) {
				// Same pattern as days; with no priceRegion key, loadData sends the range 0-0.
				int position = data.getExtras().getInt("position");
				mPriceItem.setValue(getResources().getStringArray(
						R.array.line_prices)[position]);
				if (position != 0) {
					mFilterMap
							.put("priceRegion",
									getResources()
											.getStringArray(
													R.array.line_prices_value)[position]);
				} else {
					mFilterMap.remove("priceRegion");
				}
			}
			break;
		}
	}

}
