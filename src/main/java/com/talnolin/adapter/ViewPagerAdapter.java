/*
 * Serves fragments from a caller-supplied list as pager pages, and gives optional titles that a
 * tab strip shows by position.
 */
package com.talnolin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of fragments; the titles, when set, are the tab names a tab strip shows.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter
{
	private ArrayList<Fragment> mFragmentList;
	private String[] mTitles;

	public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList)
	{
		super(fm);
		mFragmentList = fragmentList;
	}

	/**
	 * Titles match pages by index and may be set at any time before the strip reads them.
	 */
	public void setTitles(String[] titles)
	{
		mTitles = titles;
	}

	@Override
	public Fragment getItem(int position)
	{
		// The fragment is returned as it is, so each list entry must be a distinct fragment.
		return mFragmentList.get(position);
	}

	@Override
	public int getCount()
	{
		return mFragmentList == null ? 0 : mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// Pages past the end of the titles fall back to the base class; with three fragments and
		// two titles, page 2 gets no title.
		if (mTitles != null && position < mTitles.length)
		{
			return mTitles[position];
		}
		return super.getPageTitle(position);
	}
}
