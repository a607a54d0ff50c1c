/*
 * Hosts a ViewPager whose pages come from a ViewPagerAdapter over the given fragment list, with a
 * PagerSlidingTabStrip bound to it for the headers. The constructor takes the titles, a start
 * index and the pages. onCreate reloads the titles and index from the arguments, and onCreateView
 * wires the pager, adapter and strip together. Page selections are forwarded to an optional
 * OnTabChangeListener, which BlogFragment uses to keep its title in step with the current tab.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.R;
import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * Shows a ViewPager of caller-supplied fragments under a tab strip. Titles and fragments pair by
 * index, so both arrays need the same order and length. The titles and type are also kept in the
 * fragment arguments; the fragments and the listener are held only in fields.
 */
@SuppressLint("ValidFragment")
public class CommonTabListFragment extends Fragment {

	/**
	 * mType is read only as the pager's starting page: TYPE_NEWS opens page 0 and TYPE_ACTIVITY
	 * opens page 1.
	 */
	public static final int TYPE_NEWS = 0;
	public static final int TYPE_ACTIVITY = 1;
	private String[] mTitles;
	private ArrayList<Fragment> mFragmentList;
	private int mType;

	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private PagerSlidingTabStrip mPagerTabs;
	/**
	 * Optional. FunFragment never sets it, so onPageSelected checks it for null.
	 */
	private OnTabChangeListener mOnTabChangeListener;

	public CommonTabListFragment() {
	}

	@SuppressLint("ValidFragment")
	public CommonTabListFragment(String[] titles, int type,ArrayList<Fragment> list) {
		this.mTitles = titles;
		this.mType = type;
		this.mFragmentList = list;
		Bundle args = new Bundle();
		args.putStringArray("titles", titles);
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation these reads return the same values the constructor already stored.
		mTitles = getArguments().getStringArray("titles");
		mType = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_common_tab_list,container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		// The child fragment manager makes the pages children of this fragment, so they follow its
		// lifecycle.
		mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),mFragmentList);
		mViewPagerAdapter.setTitles(mTitles);
		mViewPager.setAdapter(mViewPagerAdapter);
		// ViewPager clamps the index to the page range, so a type past the last page opens the
		// last page.
		mViewPager.setCurrentItem(mType);
		
		mPagerTabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		mPagerTabs.setTextColorResource(R.color.DarkGray);
		mPagerTabs.setIndicatorColorResource(R.color.orange);
		mPagerTabs.setSelectedTextColorResource(R.color.orange);
		mPagerTabs.setViewPager(mViewPager);
		
		// Only onPageSelected does any work. Its position is the zero-based page index, which is
		// also the title index that callers look up.
		mPagerTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (mOnTabChangeListener != null) {
					mOnTabChangeListener.onTabSelected(position);
				}
			}
		});
		return view;
	}

	/**
	 * Can be called before the view exists, because the field is read only when a page is
	 * selected.
	 */
	public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
		this.mOnTabChangeListener = onTabChangeListener;
	}

	public interface OnTabChangeListener {
		public void onTabSelected(int index);
	}
}
