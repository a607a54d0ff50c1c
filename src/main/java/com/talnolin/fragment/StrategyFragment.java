/*
 * Builds the strategy screen: an action bar with the menu button and a title, and a child
 * CommonTabListFragment holding six StrategyListFragment pages, one per type. The bar's title
 * starts at the first entry of R.array.strategy_classify, and onTabSelected replaces it with the
 * entry at the index it is given. Because both the title and the tab labels come from that array,
 * its order must match the order of the page list.
 */
package com.talnolin.fragment;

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

/**
 * 攻略: one tab per post category. Implements OnTabChangeListener so the action bar title follows
 * the selected pager tab.
 */
public class StrategyFragment extends Fragment implements OnTabChangeListener {

	/**
	 * Set in onCreateView; onTabSelected uses it, so tab callbacks are expected only after the
	 * view exists.
	 */
	private ActionBar mActionbar;
	private ArrayList<Fragment> mFragmentList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_list_with_action_tab, container, false);
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		mActionbar.setDisplayLeftViewEnabled(true);
		mActionbar.setLeftImage(R.drawable.menu);
		mActionbar.setLeftText("");
		mActionbar.setTitle(getResources().getStringArray(R.array.strategy_classify)[0]);
		// The left view's clicks go to the hosting activity, which must be a ContentActivity or
		// this cast throws ClassCastException.
		mActionbar.setLeftViewOnClickListener((ContentActivity) getActivity());
		mActionbar.setDisplayRightViewEnabled(false);

		// Order must match R.array.strategy_classify: page i is titled with entry i.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(new StrategyListFragment(StrategyListFragment.TYPE_FOOD));
		mFragmentList.add(new StrategyListFragment(StrategyListFragment.TYPE_HOTEL));
		mFragmentList.add(new StrategyListFragment(StrategyListFragment.TYPE_TRAFFIC));
		mFragmentList.add(new StrategyListFragment(StrategyListFragment.TYPE_SCENIC));
		mFragmentList.add(new StrategyListFragment(StrategyListFragment.TYPE_SHOPPING));
		mFragmentList.add(new StrategyListFragment(StrategyListFragment.TYPE_FUN));
		CommonTabListFragment fragment = new CommonTabListFragment(getResources().getStringArray(R.array.strategy_classify), CommonTabListFragment.TYPE_NEWS, mFragmentList);
		fragment.setOnTabChangeListener(this);
		FragmentManager fragmentManager = getChildFragmentManager();
		// Added through the child fragment manager so the tab fragment lives inside this
		// fragment's view; each onCreateView call adds a new one.
		fragmentManager.beginTransaction().add(R.id.iss_contentFrame, fragment).commit();
		return view;
	}

	@Override
	public void onTabSelected(int index) {
		// index must lie between 0 and the array's length minus one, or the array access throws.
		mActionbar.setTitle(getResources().getStringArray(R.array.strategy_classify)[index]);
	}
}
