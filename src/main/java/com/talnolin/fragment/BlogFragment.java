/*
 * Builds the blog screen: an action bar whose left button is handled by the host ContentActivity,
 * and a nested CommonTabListFragment with three BlogListFragment pages for TYPE_HOT, TYPE_NEW and
 * TYPE_ZAN. The tab fragment reports page changes back through onTabSelected, which keeps the
 * action bar title equal to the selected tab's name from blog_classify.
 */
package com.talnolin.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnolin.Travel.ContentActivity;
import com.talnolin.Travel.R;
import com.talnolin.fragment.CommonTabListFragment.OnTabChangeListener;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BlogFragment extends Fragment implements OnTabChangeListener {

	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_list_with_action_tab,container, false);
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftText("");
		// Index 0 matches the first page, because TYPE_NEWS (0) is also the page
		// CommonTabListFragment opens on.
		mActionbar.setTitle(getResources().getStringArray(R.array.blog_classify)[0]);
		// The host activity must be a ContentActivity, or this cast throws ClassCastException.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayRightViewEnabled(false);
		
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new BlogListFragment(BlogListFragment.TYPE_HOT));
		mFragmentList.add(new BlogListFragment(BlogListFragment.TYPE_NEW));
		mFragmentList.add(new BlogListFragment(BlogListFragment.TYPE_ZAN));
		// Titles and pages pair by index, so the first three entries of blog_classify label the
		// hot, new and zan pages in that order.
		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.blog_classify), CommonTabListFragment.TYPE_NEWS, mFragmentList);
		// Set before the transaction is committed, so the listener is already in place when the
		// tab fragment builds its view.
		fragment.setOnTabChangeListener(this);
		FragmentManager fragmentManager = getChildFragmentManager();
		fragmentManager.beginTransaction().add(R.id.iss_contentFrame, fragment).commit();
		return view;
	}

	@Override
	public void onTabSelected(int index) {
		// index is the pager position; for example, moving to the third page gives 2 and shows
		// blog_classify[2].
		mActionbar.setTitle(getResources().getStringArray(R.array.blog_classify)[index]);
	}
}
