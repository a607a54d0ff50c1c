/*
 * Draws a row of text tabs for a ViewPager, one per adapter page, with a bar under the current tab
 * that slides while pages are dragged. setViewPager must be called first: it registers the inner
 * PageListener on the pager and builds the tabs from the adapter. That listener keeps the selected
 * and scroll positions read by updateTabStyles and onDraw, recolours the tabs and scrolls the
 * strip to centre the selected one. A tab tap only sets the pager's item, and the strip then
 * follows through the pager's callbacks.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签（文字取自适配器的 getPageTitle），选中页的标签下画指示条。
 * Tapping a tab selects its page. The strip is the pager's page change listener and forwards
 * every event to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;

	/**
	 * Number of tabs built by the last notifyDataSetChanged; zero when the pager has no adapter,
	 * which stops onDraw from drawing the bar.
	 */
	private int mTabCount;
	/**
	 * Tab drawn in mSelectedTextColor; taken from the pager in setViewPager and updated on every
	 * page selection.
	 */
	private int mSelectedPosition;
	/** Page being scrolled from, and how far (0 to 1) towards the next one. */
	private int mScrollPosition;
	private float mScrollOffset;

	/**
	 * Both text colours start equal, so the selected tab looks like the others until one of the
	 * colour setters changes them.
	 */
	private int mTextColor = Color.DKGRAY;
	private int mSelectedTextColor = Color.DKGRAY;
	private final Paint mIndicatorPaint = new Paint();
	private int mIndicatorHeight;
	private int mTabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the container to the strip's width, which the weighted tab
		// widths need when there are few tabs.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// ViewGroups skip onDraw by default; turning that off lets onDraw paint the indicator.
		setWillNotDraw(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		float density = getResources().getDisplayMetrics().density;
		// Sizes in dp are turned into pixels, e.g. with density 2 the bar is 6 px high and each
		// tab gets 32 px padding on both sides.
		mIndicatorHeight = (int) (3 * density);
		mTabPadding = (int) (16 * density);
		mIndicatorPaint.setColor(Color.DKGRAY);
	}

	/**
	 * Builds one tab per page of the pager's adapter, which must be set before this call.
	 */
	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.addOnPageChangeListener(new PageListener());
		mSelectedPosition = pager.getCurrentItem();
		// Starting at the current page puts the bar under the right tab before any scroll event
		// arrives.
		mScrollPosition = mSelectedPosition;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		mSelectedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	private void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		PagerAdapter adapter = mPager.getAdapter();
		// Without an adapter the count is zero, so the loop below never reads the null adapter.
		mTabCount = adapter == null ? 0 : adapter.getCount();
		// 标签均分宽度
		int tabWidth = mTabCount > 4 ? LayoutParams.WRAP_CONTENT : 0;
		for (int i = 0; i < mTabCount; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			// Copied into a final local so each tab's click listener keeps its own page number.
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, new LinearLayout.LayoutParams(tabWidth,
					LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Gives the new tabs their colours, marking the tab at mSelectedPosition.
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setTextColor(i == mSelectedPosition ? mSelectedTextColor : mTextColor);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing with no tabs, or when the scroll position points past the tabs that exist.
		if (mTabCount == 0 || mTabsContainer.getChildCount() <= mScrollPosition) {
			return;
		}
		// 指示条在两个标签之间按滚动比例移动
		View current = mTabsContainer.getChildAt(mScrollPosition);
		float left = current.getLeft();
		float right = current.getRight();
		// Blends towards the next tab only while dragging and when a next tab exists; e.g. from a
		// tab spanning 100 to 200 towards one spanning 200 to 320 with offset 0.25, the bar spans
		// 125 to 230.
		if (mScrollOffset > 0 && mScrollPosition < mTabCount - 1) {
			View next = mTabsContainer.getChildAt(mScrollPosition + 1);
			left = left + (next.getLeft() - left) * mScrollOffset;
			right = right + (next.getRight() - right) * mScrollOffset;
		}
		int height = getHeight();
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}

	private void scrollToTab(int position) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: e.g. a strip 400 wide and a tab at left 500 that is 100 wide gives
			// scroll x 500 - 150 = 350.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Each drag step moves and redraws the bar; tab colours change only in onPageSelected.
			mScrollPosition = position;
			mScrollOffset = positionOffset;
			invalidate();
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			mSelectedPosition = position;
			// Resetting the scroll state lets the bar rest fully under the newly selected tab.
			mScrollPosition = position;
			mScrollOffset = 0;
			updateTabStyles();
			scrollToTab(position);
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
