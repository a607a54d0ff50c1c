/*
 * Presents orders in three tabs, scenic, hotel and line, each a MyOrderListFragment, hosted by a
 * CommonTabListFragment that replaces whatever occupies the content frame. The activity is the tab
 * listener and retitles the action bar from order_classify whenever a tab is reported selected.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.CommonTabListFragment;
import com.talnolin.fragment.MyOrderListFragment;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

public class MyOrderListActivity extends BaseFragmentActivity implements
		CommonTabListFragment.OnTabChangeListener {

	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setTitle(getResources().getStringArray(R.array.order_classify)[0]);

		mFragmentList = new ArrayList<Fragment>();
		// The order here is scenic, hotel, line, which differs from the hotel-first order on the
		// collect screen. The tab fragment receives this list together with the order_classify
		// titles.
		mFragmentList.add(new MyOrderListFragment(MyOrderListFragment.TYPE_SCENIC));
		mFragmentList.add(new MyOrderListFragment(MyOrderListFragment.TYPE_HOTEL));
		mFragmentList.add(new MyOrderListFragment(MyOrderListFragment.TYPE_LINE));
		CommonTabListFragment tabListFragment = new CommonTabListFragment(getResources()
				.getStringArray(R.array.order_classify), 0, mFragmentList);
		tabListFragment.setOnTabChangeListener(this);

		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.iss_contentFrame, tabListFragment).commit();

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	@Override
	public void onTabSelected(int tabIndex) {
		// There is no bounds check here, so a tabIndex outside order_classify throws.
		mActionbar.setTitle(getResources()
				.getStringArray(R.array.order_classify)[tabIndex]);
	}

}
