/*
 * Builds the scenic-spot screen, where two action-bar tabs switch between a custom list view and a
 * tabbed container holding four ScenicListFragment instances, one per sort order. A right-hand
 * sliding menu holds four filter items, and each one opens SingleChoiceActivity for a result.
 * onActivityResult writes the chosen label back to its item and records the matching condition in
 * mFilterMap. The submit button then hands that map to every list in mFragmentList and closes the
 * menu. All fields are set in onCreateView, so onClick and onActivityResult depend on it having
 * run first.
 */
package com.talnolin.fragment;

import android.app.Activity;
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
import com.talnolin.widget.ScenicCannotListView;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 景区列表页
 * 通过actionbar中间区域的两个tab在非游不可和全部景区两个视图之间切换
 */
public class ScenicFragment extends Fragment implements View.OnClickListener
{
	private ActionBar mActionbar;
	private FrameLayout mFrameContent;
	
	/**
	 * Holds one ScenicListFragment per sort order, in the order CommonTabListFragment receives
	 * them alongside R.array.scenic_classify. The submit handler casts every entry to
	 * ScenicListFragment, so no other type may be added.
	 */
	private ArrayList<Fragment> mFragmentList;
	private View mTabRightView;
	private CannotListView mTabLeftView;
	
	private SlidingMenu mSlidingMenu;
	// 过滤器的四个选项
	private FilterSlideMenuItem mRegionItem;
	private FilterSlideMenuItem mLevelItem;
	private FilterSlideMenuItem mTypeItem;
	private FilterSlideMenuItem mPriceItem;
	/**
	 * Filter conditions chosen so far, keyed Location, AttrRating, AttrType and PriceRange. A key
	 * is absent when its item's first option (position 0) was chosen. The lists see changes only
	 * when submit passes the map on.
	 */
	private HashMap<String, String> mFilterMap = new HashMap<String, String>();
	
	// 请求码
	private static final int REQUEST_CODE_FOR_REGION = 1;
	/**
	 * Each code ties a SingleChoiceActivity result back to one filter item in onActivityResult, so
	 * the four values must stay distinct.
	 */
	private static final int REQUEST_CODE_FOR_LEVEL = 2;
	private static final int REQUEST_CODE_FOR_TYPE = 3;
	private static final int REQUEST_CODE_FOR_PRICE = 4;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
		mActionbar = (ActionBar)view.findViewById(R.id.actionbar);
		// 设置左边按钮
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftText("");
		mActionbar.setLeftImage(R.drawable.menu);
		// The cast requires the host activity to be a ContentActivity; any other host throws
		// ClassCastException here.
		mActionbar.setLeftViewOnClickListener((ContentActivity)(getActivity()));
		// 设置不显示标题
		mActionbar.setDisplayTitleEnabled(false);
		// 设置顶部tab标签导航栏
		mActionbar.setDisplayTabViewEnabled(true);
		mActionbar.setLeftTabText("非游不可");
		// Both tabs route to this fragment's onClick, which tells them apart by view id.
		mActionbar.setLeftTabOnClickListener(this);
	    mActionbar.setRightTabText("全部景区");
	    mActionbar.setRightTabOnClickListener(this);
	    // The filter button stays hidden while the left tab shows, because filters apply only to
	    // the right-hand lists.
	    mActionbar.setDisplayRightViewEnabled(false);
	    // 内容区域
	    mFrameContent = (FrameLayout)view.findViewById(R.id.iss_contentFrame);
	    // tab列表
	    mTabLeftView = new ScenicCannotListView(getActivity(),CannotListView.TYPE_SCENIC);
	    mTabRightView = inflater.inflate(R.layout.refresh_list_with_tab, null);
	    mFrameContent.addView(mTabLeftView);
	    mFrameContent.addView(mTabRightView);
	    // 默认显示一进入对应的左边的非游不可视图，隐藏右边
	    mActionbar.setCurrentIndex(0);
	    // Both views are stacked in the same FrameLayout, and visibility alone decides which one
	    // shows; index 0 matches the visible left view.
	    mTabRightView.setVisibility(View.GONE);
	    // 右边fragment列表________________________________________________________________________
	    mFragmentList = new ArrayList<Fragment>();
	    mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_LEVEL));
	    mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_SCORE));
	    mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_PRICE));
	    mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_DISTANCE));
	    // Tab titles come from scenic_classify, the starting tab is 0, and the fragments are the
	    // four lists above.
	    CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.scenic_classify), 0, mFragmentList);
	    FragmentManager fm = getChildFragmentManager();
	    // The R.id.list_with_tab container is expected inside the right-tab layout, which is
	    // already added to the content frame above.
	    fm.beginTransaction().add(R.id.list_with_tab, fragment).commit();
	    
	    // slidemenu________________________________________________________________________
	    initSlideMenu();
		
	    return view;
	}
	
	// 初始化slidemenu(过滤器)
	private void initSlideMenu() {
		// 创建slidemenu对象
		View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.slide_menu_for_scenic,null);
		mSlidingMenu = new SlidingMenu(getActivity());
		mSlidingMenu.setMode(SlidingMenu.RIGHT);
		// Swiping cannot open the menu; it opens and closes only through toggle() calls in
		// onClick.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // 设置滑动区域
		mSlidingMenu.setShadowWidthRes(R.dimen.common_margin_small);
		mSlidingMenu.setShadowDrawable(R.drawable.bottom_bar_bg);
	    // The menu is two-thirds of the screen width: a 1080-pixel screen gives 1080*2/3 = 720.
	    // Multiplying before dividing keeps integer rounding to one step.
	    mSlidingMenu.setBehindWidth(Utils.getScreenWidth(getActivity())*2/3);
	    mSlidingMenu.setFadeDegree(0.35f);
	    // The menu is attached to the host activity rather than to this fragment's view.
	    mSlidingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
	    // 设置menu的具体布局
	    mSlidingMenu.setMenu(menuView);
		
	    // 提交按钮
	    TextView submitBtn = (TextView)menuView.findViewById(R.id.scenic_slidemenu_submit);
	    // Submit and all four filter items are handled by this fragment's onClick.
	    submitBtn.setOnClickListener(this);
	    
	    // 按地区查询
	    mRegionItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_region);
	    mRegionItem.setOnClickListener(this);
	    // 按景区等级
	    mLevelItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_level);
	    mLevelItem.setOnClickListener(this);
	    // 按景区类型
	    mTypeItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_type);
	    mTypeItem.setOnClickListener(this);
	    // 按价格
	    mPriceItem = (FilterSlideMenuItem)menuView.findViewById(R.id.scenic_slide_price);
	    mPriceItem.setOnClickListener(this);
	    
	}
	
	// 点击监听事件
	@Override
	public void onClick(View v)
	{
		// A single listener serves the tabs, the filter button, submit and the four filter items,
		// dispatched by view id.
		switch(v.getId())
		{
			// 启动筛选两个字按钮
			case R.id.actionbar_right_layout:
				// This listener is registered only when the right tab is selected, so this case is
				// reachable only from that view.
				mSlidingMenu.toggle();
				break;
			// 提交按钮
			case R.id.scenic_slidemenu_submit:
				// 把筛选器中的参数传送给fragment列表，然后从网络端获取相应的数据，并刷新对应的视图
				for (int i=0;i<mFragmentList.size();i++)
				{
					ScenicListFragment fragment = (ScenicListFragment)mFragmentList.get(i);
					fragment.refreshByFilter(mFilterMap);
				}
				// 使slidemenu去除，消失
				mSlidingMenu.toggle();
				
				break;
				
			// 按地区查询
			case R.id.scenic_slide_region:
			{
				Intent intent = new Intent(getActivity(),SingleChoiceActivity.class);
				// The title travels as a string resource id and the options as the display array.
				// current is the item's shown value, so the picker can mark the existing choice.
				intent.putExtra("title", R.string.filt_region);
		        intent.putExtra("list", getResources().getStringArray(R.array.filter_region));
		        intent.putExtra("current", mRegionItem.getValue());
		        // The chosen position comes back through onActivityResult under this request code.
		        startActivityForResult(intent, REQUEST_CODE_FOR_REGION);
				break;
			}
			// 按景区等级
			case R.id.scenic_slide_level:
			{
				Intent intent = new Intent(getActivity(),SingleChoiceActivity.class);
				intent.putExtra("title", R.string.filt_scenic_level);
				intent.putExtra("list", getResources().getStringArray(R.array.scenic_level));
				intent.putExtra("current", mLevelItem.getValue());
				startActivityForResult(intent, REQUEST_CODE_FOR_LEVEL);
				break;
			}
			// 按景区类型
			case R.id.scenic_slide_type:
			{
				Intent intent = new Intent(getActivity(),SingleChoiceActivity.class);
				intent.putExtra("title", R.string.filt_scenic_type);
				intent.putExtra("list", getResources().getStringArray(R.array.scenic_type));
				intent.putExtra("current", mTypeItem.getValue());
				startActivityForResult(intent, REQUEST_CODE_FOR_TYPE);
				break;
			}
			// 按价格
			case R.id.scenic_slide_price:
			{
				Intent intent = new Intent(getActivity(),SingleChoiceActivity.class);
				intent.putExtra("title", R.string.filt_price);
				intent.putExtra("list", getResources().getStringArray(R.array.scenic_prices));
				intent.putExtra("current", mPriceItem.getValue());
				startActivityForResult(intent, REQUEST_CODE_FOR_PRICE);
				break;
			}
			
			// 切换左视图
			case R.id.actionbar_left_tabbtn:
			    mActionbar.setCurrentIndex(0);
			    // 右边设为gone
			    mTabLeftView.setVisibility(View.VISIBLE);
			    mTabRightView.setVisibility(View.GONE);
			    // The filter button is hidden again when returning to the left view.
			    mActionbar.setDisplayRightViewEnabled(false);
				break;
			// 切换右视图
			case R.id.actionbar_right_tabbtn:
				mActionbar.setCurrentIndex(1);
			    // 左边设为gone
			    mTabLeftView.setVisibility(View.GONE);
			    mTabRightView.setVisibility(View.VISIBLE);
			    mActionbar.setDisplayRightViewEnabled(true);
				mActionbar.setRightImage(R.drawable.filter);
				// The same listener is set again on every switch to the right tab; re-registering
				// it has no further effect.
				mActionbar.setRightViewOnClickListener(this);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than RESULT_OK, such as backing out of the picker, leaves both the label
		// and the map unchanged.
		switch(requestCode)
		{
			// 选择了景区区域
			case REQUEST_CODE_FOR_REGION:
				if (resultCode == Activity.RESULT_OK)
				{
					// The position indexes two parallel arrays: the display array for the label
					// and the value array for the condition. For example, position 2 shows
					// filter_region[2] and stores scenic_filter_region_value[2] under Location, so
					// both arrays must keep the same order.
					int position = data.getExtras().getInt("position");
					mRegionItem.setValue(getResources().getStringArray(R.array.filter_region)[position]);
					// Position 0 removes the key, so no Location condition is sent. Either way,
					// the lists see the change only after submit.
					if (position != 0)
					{
						mFilterMap.put("Location", getResources().getStringArray(R.array.scenic_filter_region_value)[position]);
					}
					else
					{
						mFilterMap.remove("Location");
					}
				}
				break;
			// 选择了景区等级
			case REQUEST_CODE_FOR_LEVEL:
				if (resultCode == Activity.RESULT_OK)
				{
					int position = data.getExtras().getInt("position");
					// Level uses the same scheme: scenic_level gives the label and
					// scenic_level_value gives the AttrRating value.
					mLevelItem.setValue(getResources().getStringArray(R.array.scenic_level)[position]);
					if (position != 0)
					{
						mFilterMap.put("AttrRating", getResources().getStringArray(R.array.scenic_level_value)[position]);
					}
					else
					{
						mFilterMap.remove("AttrRating");
					}
				}
				break;
			// 选择了景区类型
			case REQUEST_CODE_FOR_TYPE:
				if (resultCode == Activity.RESULT_OK)
				{
					int position = data.getExtras().getInt("position");
					// Type uses the same scheme: scenic_type gives the label and scenic_type_value
					// gives the AttrType value.
					mTypeItem.setValue(getResources().getStringArray(R.array.scenic_type)[position]);
					if (position != 0)
					{
						mFilterMap.put("AttrType", getResources().getStringArray(R.array.scenic_type_value)[position]);
					}
					else
					{
						mFilterMap.remove("AttrType");
					}
				}
				break;
			// 选择了价格
			case REQUEST_CODE_FOR_PRICE:
				if (resultCode == Activity.RESULT_OK)
				{
					int position = data.getExtras().getInt("position");
					// Price uses the same scheme: scenic_prices gives the label and
					// scenic_prices_value gives the PriceRange value.
					mPriceItem.setValue(getResources().getStringArray(R.array.scenic_prices)[position]);
					if (position != 0)
					{
						mFilterMap.put("PriceRange", getResources().getStringArray(R.array.scenic_prices_value)[position]);
					}
					else
					{
						mFilterMap.remove("PriceRange");
					}
				}
				break;
			default:
				break;
		}
	}
}
