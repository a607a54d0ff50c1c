/*
 * Builds the entertainment screen. Two action-bar tabs switch between a FunCannotListView and a
 * tabbed list of FunListFragment pages ordered by score, price and distance. A right-side
 * SlidingMenu holds a region filter and a type filter; each filter row opens SingleChoiceActivity,
 * and onActivityResult writes the choice to both the row's label and mFilterMap. The submit button
 * hands mFilterMap to every list fragment and closes the menu, so a chosen filter reaches the
 * lists only on submit. The filter button is shown only while the second tab is active.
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
import com.talnolin.Travel.R;
import com.talnolin.Travel.SingleChoiceActivity;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CannotListView;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.FunCannotListView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class FunFragment extends Fragment implements View.OnClickListener{

	/**
	 * These request codes tell onActivityResult which picker answered.
	 */
	private static final int REQUEST_CODE_FOR_REGION = 1;
	private static final int REQUEST_CODE_FOR_TYPE = 2;
	
	private ActionBar mActionbar;
	
	private SlidingMenu mSlidingMenu;
	private FilterSlideMenuItem mRegionItem;
	private FilterSlideMenuItem mFunTypeItem;
	
	private FrameLayout mFrameContent;
	private CannotListView mTabLeftView;
	private View mTabRightView;
	
	/**
	 * Keys are "District" and "EntertainmentType", and a missing key means no filter on that
	 * field. Only onActivityResult writes it, and only submit reads it.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();
	private ArrayList<Fragment> mFragmentList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab,container, false);
		
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非玩不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("更多娱乐");
		mActionbar.setRightTabOnClickListener(this);
		
		mActionbar.setDisplayRightViewEnabled(false);
		
		mFrameContent = (FrameLayout) view.findViewById(R.id.iss_contentFrame);
		// Both tab views sit in the same frame and are switched by visibility, never removed, so
		// each keeps its state while hidden.
		mTabLeftView = new FunCannotListView(getActivity(),CannotListView.TYPE_FUN);
		mTabRightView = inflater.inflate(R.layout.refresh_list_with_tab, null);
		mFrameContent.addView(mTabLeftView);
		mFrameContent.addView(mTabRightView);
		
		// Start on the first tab: select index 0 and hide the second tab's view, which matches the
		// filter button being disabled above.
		mActionbar.setCurrentIndex(0);
		mTabRightView.setVisibility(View.GONE);
		
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new FunListFragment(FunListFragment.TYPE_SCORE));
		mFragmentList.add(new FunListFragment(FunListFragment.TYPE_PRICE));
		mFragmentList.add(new FunListFragment(FunListFragment.TYPE_DISTANCE));
		// Titles come from restaurant_classify and pair by index with the score, price and
		// distance pages. No OnTabChangeListener is set, so page changes leave the action bar
		// unchanged.
		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.restaurant_classify),
				CommonTabListFragment.TYPE_NEWS, mFragmentList);
		FragmentManager fragmentManager = getChildFragmentManager();
		// commit runs asynchronously, after mTabRightView has already been added to the frame.
		fragmentManager.beginTransaction().add(R.id.list_with_tab, fragment).commit();
		
		initSlideMenu();
		return view;
	}
	

	private void initSlideMenu() {
		View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.slide_menu_for_fun, null);
		mSlidingMenu = new SlidingMenu(getActivity());
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// TOUCHMODE_NONE stops the menu from being swiped open over the content, so it moves only
		// through the toggle() calls in onClick.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
		// The menu is two thirds of the screen width, multiplied first to avoid losing the
		// fraction: a 1080 px screen gives 1080*2/3 = 720, and a 1000 px screen gives 666.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity()) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT attaches the menu to the host activity's content area, so that whole
		// area slides, not just this fragment.
		mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);

		mSlidingMenu.setMenu(menuView);

		TextView submitBtn = (TextView) menuView.findViewById(R.id.fun_slidemenu_submit);
		submitBtn.setOnClickListener(this);

		mRegionItem = (FilterSlideMenuItem) menuView.findViewById(R.id.fun_slide_region);
		mRegionItem.setOnClickListener(this);
		
		mFunTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.fun_slide_type);
		mFunTypeItem.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("requestCode = "+requestCode);
		LogUtils.i("resultCode = "+resultCode);
		switch (requestCode) {
		case REQUEST_CODE_FOR_REGION:
			// Any other result code leaves the label and the filter as they were; data is read
			// only after RESULT_OK.
			if (resultCode == getActivity().RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mRegionItem.setValue(getResources().getStringArray(R.array.filter_region)[position]);
				// The label and value arrays pair by index. Position 0 shows its label but clears
				// the filter. For example, position 3 shows filter_region[3] and sets District to
				// filter_region_value[3].
				if (position != 0) {
					mFilterMap.put("District", getResources().getStringArray(R.array.filter_region_value)[position]);
				} else {
					mFilterMap.remove("District");
				}
			}
			break;
		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == getActivity().RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mFunTypeItem.setValue(getResources().getStringArray(R.array.fun_type)[position]);
				// Same rule as the region picker, using fun_type for labels and fun_type_value for
				// values.
				if (position != 0) {
					mFilterMap.put("EntertainmentType", getResources().getStringArray(R.array.fun_type_value)[position]);
				} else {
					mFilterMap.remove("EntertainmentType");
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fun_slidemenu_submit:
			// Every entry is a FunListFragment, as added in onCreateView, so the cast holds; each
			// one is passed the same map instance.
			for (int i = 0; i < mFragmentList.size(); i++) {
				FunListFragment fragment = (FunListFragment) mFragmentList.get(i);
				fragment.refreshByFilter(mFilterMap);				
			}
			// The submit button sits inside the menu, so this toggle closes the open menu.
			mSlidingMenu.toggle();
			break;
		case R.id.fun_slide_region:
			Intent intent = new Intent(getActivity(), SingleChoiceActivity.class);
			// The title is passed as a string resource id, the list as the display labels, and
			// current as the label now shown on the row.
			intent.putExtra("title", R.string.filt_region);
			intent.putExtra("list", getResources().getStringArray(R.array.filter_region));
			intent.putExtra("current", mRegionItem.getValue());
			startActivityForResult(intent, REQUEST_CODE_FOR_REGION);
			break;
		case R.id.fun_slide_type:
			Intent typeIntent = new Intent(getActivity(), SingleChoiceActivity.class);
			typeIntent.putExtra("title", R.string.filt_fun_type);
			typeIntent.putExtra("list", getResources().getStringArray(R.array.fun_type));
			// Same extras as the region picker, but with the type labels and the type title.
			typeIntent.putExtra("current", mFunTypeItem.getValue());
			startActivityForResult(typeIntent, REQUEST_CODE_FOR_TYPE);
			break;
		case R.id.actionbar_right_layout:
			// Opens or closes the filter menu.
			mSlidingMenu.toggle();
			break;
		case R.id.actionbar_left_tabbtn:
			mActionbar.setCurrentIndex(0);
			mTabLeftView.setVisibility(View.VISIBLE);
			mTabRightView.setVisibility(View.GONE);
			// Hide the filter button on the first tab, because the filters feed only the lists on
			// the second tab.
			mActionbar.setDisplayRightViewEnabled(false);
			break;
		case R.id.actionbar_right_tabbtn:
			mActionbar.setCurrentIndex(1);
			mTabLeftView.setVisibility(View.GONE);
			mTabRightView.setVisibility(View.VISIBLE);
			// The filter button is enabled only here, and this fragment is set as its click
			// listener.
			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightImage(R.drawable.filter);
			mActionbar.setRightViewOnClickListener(this);
			break;
		}		
	}
}
