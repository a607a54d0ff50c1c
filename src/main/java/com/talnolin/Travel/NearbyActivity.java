/*
 * Lists nearby places in five category tabs around a given point. initWidget reads longitude and
 * latitude extras, builds one list fragment per category with TYPE_DISTANCE and those coordinates,
 * and hosts them in a CommonTabListFragment placed into the content frame. The action bar title
 * follows the selected tab through onTabSelected, which indexes the same nearby_classify array.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.CommonTabListFragment;
import com.talnolin.fragment.FunListFragment;
import com.talnolin.fragment.HotelListFragment;
import com.talnolin.fragment.RestaurantListFragment;
import com.talnolin.fragment.ScenicListFragment;
import com.talnolin.fragment.ShoppingListFragment;
import com.talnolin.widget.ActionBar;

import java.util.ArrayList;

public class NearbyActivity extends BaseFragmentActivity implements CommonTabListFragment.OnTabChangeListener {

	private ActionBar mActionbar;

	private ArrayList<Fragment> mFragmentList;

	@Override
	public void widgetClick(View v) {
	}

	@Override
	public void asnycThread(Message msg) {
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		// Title starts at entry 0, matching the initial tab index passed to CommonTabListFragment
		// below.
		mActionbar.setTitle(getResources().getStringArray(R.array.nearby_classify)[0]);

		// Requires the intent to carry extras with both coordinates as strings.
		String longitude = getIntent().getExtras().getString("longitude");
		String latitude = getIntent().getExtras().getString("latitude");
		mFragmentList = new ArrayList<>();
		// The order of fragments must match the order of nearby_classify entries, since a tab
		// index selects both the fragment and the title.
		mFragmentList.add(new ScenicListFragment(ScenicListFragment.TYPE_DISTANCE, longitude, latitude));
		mFragmentList.add(new HotelListFragment(HotelListFragment.TYPE_DISTANCE, longitude, latitude));
		mFragmentList.add(new RestaurantListFragment(RestaurantListFragment.TYPE_DISTANCE, longitude, latitude));
		mFragmentList.add(new ShoppingListFragment(ShoppingListFragment.TYPE_DISTANCE, longitude, latitude));
		mFragmentList.add(new FunListFragment(FunListFragment.TYPE_DISTANCE, longitude, latitude));
		CommonTabListFragment mFragment = new CommonTabListFragment(getResources().getStringArray(
				R.array.nearby_classify), 0, mFragmentList);
		mFragment.setOnTabChangeListener(this);
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction().replace(R.id.iss_contentFrame, mFragment).commit();
	}

	@Override
	public void onTabSelected(int index) {
		// Uses index to look up the matching category title, so it must lie within the bounds of
		// nearby_classify.
		mActionbar.setTitle(getResources().getStringArray(R.array.nearby_classify)[index]);

	}

}
