/*
 * Drives a four-tab bottom navigation bar that stays in step with a ViewPager. A tap first offers
 * the tab index to an optional PageChange listener, which can veto the switch by returning true;
 * otherwise the pager scrolls to that page. The highlight follows the pager's onPageSelected
 * callback rather than the tap itself, so taps change the selected tab only after setViewPager has
 * been called.
 */
package com.talnolin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talnolin.Travel.R;

public class BottomBar extends LinearLayout {

	public static final int HOME_INDEX = 0;
	public static final int TRIP_INDEX = 1;
	public static final int NEARY_INDEX = 2;
	public static final int MINE_INDEX = 3;
	
	private PageChange mOnPageChangeListener;
	private ViewPager mViewPager;
	
	private LinearLayout mHomeLayout;// 首页
	private LinearLayout mTripLayout;// 行程
	private LinearLayout mNearbyLayout;// 周边
	private LinearLayout mMineLayout;// 我的

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_bottom_bar, this);

		mHomeLayout = (LinearLayout) findViewById(R.id.home_layout);
		mTripLayout = (LinearLayout) findViewById(R.id.trip_layout);
		mNearbyLayout = (LinearLayout) findViewById(R.id.nearby_layout);
		mMineLayout = (LinearLayout) findViewById(R.id.mine_layout);
		
		// The indices must match the ViewPager's page positions.
		mHomeLayout.setOnClickListener(new GuideButtonClickListener(HOME_INDEX));
		mTripLayout.setOnClickListener(new GuideButtonClickListener(TRIP_INDEX));
		mNearbyLayout.setOnClickListener(new GuideButtonClickListener(NEARY_INDEX));
		mMineLayout.setOnClickListener(new GuideButtonClickListener(MINE_INDEX));
		
		// Home is highlighted at start, before any pager is attached.
		changeBarStatus(HOME_INDEX);
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// Replaces any page change listener already set on the pager, since
		// setOnPageChangeListener keeps only one.
		mViewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	public void changeBarStatus(int index) {
		// An index outside 0 to 3 leaves the current highlight unchanged.
		switch (index) {
		case HOME_INDEX:
			mHomeLayout.setSelected(true);
			mTripLayout.setSelected(false);
			mNearbyLayout.setSelected(false);
			mMineLayout.setSelected(false);
			break;
		case TRIP_INDEX:
			mHomeLayout.setSelected(false);
			mTripLayout.setSelected(true);
			mNearbyLayout.setSelected(false);
			mMineLayout.setSelected(false);
			break;
		case NEARY_INDEX:
			mHomeLayout.setSelected(false);
			mTripLayout.setSelected(false);
			mNearbyLayout.setSelected(true);
			mMineLayout.setSelected(false);
			break;
		case MINE_INDEX:
			mHomeLayout.setSelected(false);
			mTripLayout.setSelected(false);
			mNearbyLayout.setSelected(false);
			mMineLayout.setSelected(true);
			break;

		default:
			break;
		}
	}
	
	protected class GuideButtonClickListener implements OnClickListener {

		private int index = 0;

		public GuideButtonClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {

			boolean isIntercept = false;
			if (mOnPageChangeListener != null) {
				isIntercept = mOnPageChangeListener.OnPageChange(index);
			}
			// For example, tapping the trip tab calls OnPageChange(1). If that returns false, the
			// pager scrolls smoothly to page 1, and its onPageSelected(1) then highlights the trip
			// tab.
			if (!isIntercept && mViewPager != null) {
				mViewPager.setCurrentItem(index, true);
			}
		}

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			changeBarStatus(arg0);
		}

	}

	public interface PageChange {

		/**
		 * Return true to consume the tap and keep the pager on its current page.
		 */
		public boolean OnPageChange(int index);
	}

	public void setPageChangeListener(PageChange listener) {
		this.mOnPageChangeListener = listener;
	}
	
}
