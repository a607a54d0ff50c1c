/*
 * Shows saved items in three tabs, one MyCollectListFragment per type, inside a
 * CommonTabListFragment that is placed in the content frame. It keeps the action bar title in step
 * with the selected tab by reading the collect_classify string array at the tab index. Title
 * updates depend on the tab fragment calling onTabSelected on this activity, which registers
 * itself as the listener.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.CommonTabListFragment;
import com.talnolin.fragment.MyCollectListFragment;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

public class MyCollectListActivity extends BaseFragmentActivity implements
		CommonTabListFragment.OnTabChangeListener {

	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		// Starts on entry 0 to match the initial tab index 0 passed to the tab fragment below.
		mActionbar.setTitle(getResources().getStringArray(
				R.array.collect_classify)[0]);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_HOTEL));
		mFragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_SCENIC));
		mFragmentList.add(new MyCollectListFragment(MyCollectListFragment.TYPE_LINE));
		CommonTabListFragment tabListFragment = new CommonTabListFragment(
				getResources().getStringArray(R.array.collect_classify), 0,
				mFragmentList);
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
		// tabIndex indexes collect_classify directly, so an index beyond the array's length throws
		// ArrayIndexOutOfBoundsException.
		mActionbar.setTitle(getResources().getStringArray(
				R.array.collect_classify)[tabIndex]);
	}

}
