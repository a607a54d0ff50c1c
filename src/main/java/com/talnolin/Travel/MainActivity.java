/*
 * Hosts the app's four main pages in a swipeable pager tied to a bottom bar. The pager is built
 * only once a location is known: if GlobalParameter has none, a location request is started, and
 * onReceiveLocation builds the pager when a fix arrives. The bottom bar asks OnPageChange before
 * switching; logged-out users are sent to login instead of the Mine page and return there on
 * RESULT_OK. Back shows an exit confirmation, and logout clears the stored user.
 */
package com.talnolin.Travel;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.location.BDLocation;
import com.talnolin.adapter.ViewPagerAdapter;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.fragment.HomeFragment;
import com.talnolin.fragment.MapFragment;
import com.talnolin.fragment.MineFragment;
import com.talnolin.fragment.TripPurposeFragment;
import com.talnolin.widget.BottomBar;
import com.talnolin.widget.jazzyviewpager.JazzyViewPager;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;

public class MainActivity extends BaseFragmentActivity implements
		ApplicationContext.LocationReceive, BottomBar.PageChange {

	/**
	 * Request code for the login screen opened from the Mine tab; onActivityResult matches on it.
	 */
	private final static int REQUEST_CODE_FOR_MINE = 1;
	private BottomBar mBottomBar;
	private JazzyViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_main);

		mViewPager = (JazzyViewPager) findViewById(R.id.home_view_pager);
		mBottomBar = (BottomBar) findViewById(R.id.home_bottom_bar);
		mBottomBar.setPageChangeListener(this);

		// Without a known location, the pager stays empty until onReceiveLocation fires.
		if (GlobalParameter.mCurrentLocation == null) {
			app_manager.startLocationClient();
			app_manager.setLocationReceiveListener(this);
		} else {
			initViewPager();
			mBottomBar.setViewPager(mViewPager);
		}

	}

	private void initViewPager() {

		// 初始化Fragment
		Fragment homeFragment = new HomeFragment();
		Fragment tripFragment = new TripPurposeFragment(TripPurposeFragment.MODE_FOR_HOME);
		Fragment nearbyFragment = new MapFragment(MapFragment.MODE_NEARBY);
		Fragment mineFragment = new MineFragment();

		// The list order fixes each page's pager index. BottomBar.MINE_INDEX must match the
		// position of mineFragment, so that the login check and the jump back land on the right
		// page.
		mFragmentsList.add(homeFragment);
		mFragmentsList.add(tripFragment);
		mFragmentsList.add(nearbyFragment);
		mFragmentsList.add(mineFragment);

		mViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
				mFragmentsList);
		mViewPager.setAdapter(mViewPagerAdapter);

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void asnycThread(Message msg) {

	}

	public JazzyViewPager getViewPager() {

		return mViewPager;

	}

	public void logout() {
		try {
			// Removes every stored UserEntity row, then clears the in-memory user; if the delete
			// throws, the in-memory user is left as it was.
			db.deleteAll(UserEntity.class);
			GlobalParameter.mCurrentUser = null;
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean OnPageChange(int index) {
		// 我的:如果没有登录则跳转到登录界面
		boolean isIntercept = false;
		if (BottomBar.MINE_INDEX == index) {
			if (GlobalParameter.mCurrentUser == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, REQUEST_CODE_FOR_MINE);
				// Returning true tells the bottom bar the change was intercepted, and the login
				// screen opens instead.
				isIntercept = true;
			}
		}
		return isIntercept;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_FOR_MINE == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// After a successful login, this jumps to the Mine page the user tapped.
				mViewPager.setCurrentItem(BottomBar.MINE_INDEX);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		initViewPager();
		mBottomBar.setViewPager(mViewPager);
	}

	/**
	 * One listener serves both buttons: the negative button only closes the dialog, while the
	 * positive one closes it and exits the app through app_manager.
	 */
	private DialogInterface.OnClickListener quitButtonClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				app_manager.AppExit();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back never leaves directly; it always asks for confirmation first.
		showAlertDialog(R.string.prompt, R.string.exit_app, "确定",
				quitButtonClickListener, "取消", quitButtonClickListener);
	}
}
