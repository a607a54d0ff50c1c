/*
 * Builds the restaurant screen: an action bar with two tabs over one frame, where the left tab
 * shows a list view of restaurants and the right tab shows a child tab list of three
 * RestaurantListFragment instances, one per sort order. On the right tab the action bar's filter
 * image toggles a right-side sliding menu whose region and type items open SingleChoiceActivity
 * for a result. Each result writes or removes a key in mFilterMap. Only the menu's submit button
 * passes that map to all three lists and closes the menu, so choices made without submitting do
 * not change any list.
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
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CannotListView;
import com.talnolin.widget.FilterSlideMenuItem;
import com.talnolin.widget.FoodCannotListView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class RestaurantFragment extends Fragment implements View.OnClickListener {
	private ArrayList<Fragment> mFragmentList;
	private ActionBar mActionbar;
	private FrameLayout mFrameContent;
	private SlidingMenu mSlidingMenu;
	private CannotListView mTabLeftView; // 主页左侧
	private View mTabRightView; // 主页右侧，根据筛选条件显示具体的数据
	private FilterSlideMenuItem mRegionItem; // 筛选栏目区域
	private FilterSlideMenuItem mTypeItem; // 筛选栏目 类型
	private static final int REQUEST_CODE_FOR_REGION = 1;
	private static final int REQUEST_CODE_FOR_TYPE = 2;
	/**
	 * Filter keys "District" and "RestaurantType", each present only while a non-first option is
	 * chosen.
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
		// The hosting activity must be a ContentActivity or this cast throws.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayTitleEnabled(false);
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非吃不可");
		mActionbar.setLeftTabOnClickListener(this);
		mActionbar.setRightTabText("全部美食");
		mActionbar.setRightTabOnClickListener(this);
		mActionbar.setDisplayRightViewEnabled(false);// 默认隐藏标题栏右边图片
		mFrameContent = (FrameLayout) view.findViewById(R.id.iss_contentFrame);

		// tab页左侧view
		mTabLeftView = new FoodCannotListView(getActivity(), CannotListView.TYPE_RESTAURANG);
		// 主页右侧view
		mTabRightView = inflater.inflate(R.layout.refresh_list_with_tab, null);
		// Both tab views share one frame, so visibility decides which shows; the right view is
		// hidden next to match tab index 0.
		mFrameContent.addView(mTabLeftView);
		mFrameContent.addView(mTabRightView);
		mActionbar.setCurrentIndex(0);
		mTabRightView.setVisibility(View.GONE);
		// 初始化ListFragment
		mFragmentList = new ArrayList<Fragment>();
		// One list per sort order: score, price and distance. onClick casts every
		// entry to RestaurantListFragment, so no other type may be added.
		mFragmentList.add(new RestaurantListFragment(RestaurantListFragment.TYPE_SCORE));
		mFragmentList.add(new RestaurantListFragment(RestaurantListFragment.TYPE_PRICE));
		mFragmentList.add(new RestaurantListFragment(RestaurantListFragment.TYPE_DISTANCE));
		CommonTabListFragment tabListFragment = new CommonTabListFragment(
				getResources().getStringArray(R.array.restaurant_classify), 0,
				mFragmentList);
		// The child fragment manager keeps the tab list fragment owned by this fragment rather
		// than by the activity.
		FragmentManager fragmentManager = getChildFragmentManager();
		// 以子Fragment方式加载
		fragmentManager.beginTransaction()
				.add(R.id.list_with_tab, tabListFragment).commit();
		// 初始化查询滑动菜单
		initSlideMenu();
		return view;
	}

	/**
	 * 初始化侧滑菜单。
	 */
	private void initSlideMenu() {
		View menuView = LayoutInflater.from(getActivity()).inflate(
				R.layout.slide_menu_for_restaurant, null);
		// 配置sildingmenu
		mSlidingMenu = new SlidingMenu(getActivity());
		// With TOUCHMODE_NONE the menu cannot be swiped open; it opens and closes only through
		// toggle().
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
		// The product is taken before dividing, e.g. a 1080 px screen gives 2160 / 3 = 720 px of
		// menu width.
		mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity()) * 2 / 3);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setMenu(menuView);
		TextView submitBtn = (TextView) menuView
				.findViewById(R.id.restaurant_slidemenu_submit);
		submitBtn.setOnClickListener(this);
		mRegionItem = (FilterSlideMenuItem) menuView
				.findViewById(R.id.restaurant_slide_region);
		mRegionItem.setOnClickListener(this);
		mTypeItem = (FilterSlideMenuItem) menuView.findViewById(R.id.restaurant_slide_type);
		mTypeItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Five ids share this listener: the submit button and two filter items from the slide
		// menu, the right image of the action bar, and its two tab buttons.
		switch (v.getId()) {
		case R.id.restaurant_slidemenu_submit:
			// 先查询
			// 通知mFragmentList中的所有ListFragment进行数据刷新
			for (int i = 0; i < mFragmentList.size(); i++) {
				// Each list receives the same map and keeps its own copy, after which the menu,
				// open because submit sits on it, is toggled shut.
				RestaurantListFragment fragment = (RestaurantListFragment) mFragmentList
						.get(i);
				fragment.refreshByFilter(this.mFilterMap);
			}
			// 其次关闭侧边栏
			mSlidingMenu.toggle();
			break;
		case R.id.restaurant_slide_region:
			// 跳转到单选列表。
			Intent regionIntent = new Intent(getActivity(),
					SingleChoiceActivity.class);
			regionIntent.putExtra("title", R.string.filt_region);
			regionIntent.putExtra("list",
					getResources().getStringArray(R.array.filter_region));
			// The current display value goes along so the chooser can mark it.
			regionIntent.putExtra("current", mRegionItem.getValue());
			startActivityForResult(regionIntent, REQUEST_CODE_FOR_REGION);
			break;
		case R.id.restaurant_slide_type:
			// 跳转到单选列表
			Intent typeIntent = new Intent(getActivity(),
					SingleChoiceActivity.class);
			typeIntent.putExtra("title", R.string.filt_type);
			typeIntent.putExtra("list",
					getResources().getStringArray(R.array.restaurant_type));
			typeIntent.putExtra("current", mTypeItem.getValue());
			startActivityForResult(typeIntent, REQUEST_CODE_FOR_TYPE);
			break;
		case R.id.actionbar_right_layout:
			mSlidingMenu.toggle();
			break;
		case R.id.actionbar_left_tabbtn:
			mActionbar.setCurrentIndex(0);
			mTabLeftView.setVisibility(View.VISIBLE);
			mTabRightView.setVisibility(View.GONE);
			mActionbar.setDisplayRightViewEnabled(false);// 左侧tab页，不显示标题栏的右边图片按钮。
			break;
		case R.id.actionbar_right_tabbtn:
			mActionbar.setCurrentIndex(1);
			mTabLeftView.setVisibility(View.GONE);
			mTabRightView.setVisibility(View.VISIBLE);
			// 设置默认可见及点击操作
			mActionbar.setDisplayRightViewEnabled(true);
			// The filter button's listener and image are set again each time the right tab is
			// chosen.
			mActionbar.setRightViewOnClickListener(this);
			mActionbar.setRightImage(R.drawable.filter);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_FOR_REGION:
			// Any other result, such as the chooser closed with back, leaves both the item text
			// and the filter map as they were.
			if (resultCode == getActivity().RESULT_OK) {
				// The position indexes the display array and the value array alike, so both arrays
				// must list their options in the same order and length; e.g. position 2 shows
				// filter_region[2] and stores filter_region_value[2] under "District".
				int position = data.getExtras().getInt("position");
				mRegionItem.setValue(getResources().getStringArray(
						R.array.filter_region)[position]);
				// Position 0 removes the key instead of storing a value, so that choice sends no
				// district to the lists.
				if (position != 0) {
					mFilterMap.put(
							"District",
							getResources().getStringArray(
									R.array.filter_region_value)[position]);
				} else {
					mFilterMap.remove("District");
				}
			}
			break;
		case REQUEST_CODE_FOR_TYPE:
			if (resultCode == getActivity().RESULT_OK) {
				int position = data.getExtras().getInt("position");
				mTypeItem.setValue(getResources().getStringArray(
						R.array.restaurant_type)[position]);
				if (position != 0) {
					mFilterMap.put(
							"RestaurantType",
							getResources().getStringArray(
									R.array.restaurant_type_value)[position]);
				} else {
					mFilterMap.remove("RestaurantType");
				}
			}
			break;
		}
	}
}
