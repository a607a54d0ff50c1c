/*
 * Hosts a single MyTripListFragment under an action bar whose right-hand button toggles the list
 * between normal and edit mode. The activity also acts as a DataLoader completion listener for
 * trip edits. On a success callback it shows a toast and, if a listener was registered through
 * setEditTripListener, forwards the method type and the fragment's getNewValue() to that
 * EditTripComplete listener. Only the date change, name change and delete types are handled;
 * others are ignored.
 */
package com.talnolin.Travel;

import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.talnolin.android.BaseFragmentActivity;
import com.talnolin.fragment.MyTripListFragment;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.ActionBar;

public class MyTripListActivity extends BaseFragmentActivity implements
		DataLoader.OnCompletedListener {
	private ActionBar mActionbar;
	private MyTripListFragment mTripFragment;
	private EditTripComplete mEditTripCompleteListener;

	@Override
	public void initWidget() {
		setContentView(R.layout.fragment_list_with_action_tab);
		mActionbar = (ActionBar) findViewById(R.id.actionbar);
		mActionbar.setTitle("我的行程");
		mActionbar.setDisplayRightViewEnabled(true);
		mActionbar.setRightText("管理");
		// Clicks on the right view are handled in widgetClick through the
		// R.id.actionbar_right_layout case.
		mActionbar.setRightViewOnClickListener(this);

		mTripFragment = new MyTripListFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.iss_contentFrame, mTripFragment).commit();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_layout:
			// Flips the flag, then updates the label and tells the fragment, so the label and the
			// fragment's mode stay in step; starting from false, the first click enters edit mode.
			mIsEditMode = !mIsEditMode;
			if (mIsEditMode) {
				mActionbar.setRightText("完成");
			} else {
				mActionbar.setRightText("管理");
			}
			mTripFragment.toEditMode(mIsEditMode);
			break;
		}
	}

	@Override
	public void asnycThread(Message msg) {

	}

	private boolean mIsEditMode = false;

	@Override
	public void onCompletedSucceed(int aMethodType, String result) {
		switch (aMethodType) {
		case MyTripListFragment.CHANGE_TRIP_DATE_ID:
			// The result counts as success only when it equals "true" ignoring case; any other
			// text, including null, shows the failure toast.
			if ("true".equalsIgnoreCase(result)) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				if (null != mEditTripCompleteListener) {
					mEditTripCompleteListener.onComplete(
							MyTripListFragment.CHANGE_TRIP_DATE_ID,
							mTripFragment.getNewValue());
				}
			} else {
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case MyTripListFragment.CHANGE_TRIP_NAME_ID:
			if ("true".equalsIgnoreCase(result)) {
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
				if (null != mEditTripCompleteListener) {
					mEditTripCompleteListener.onComplete(
							MyTripListFragment.CHANGE_TRIP_NAME_ID,
							mTripFragment.getNewValue());
				}
			} else {
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case MyTripListFragment.CHANGE_DELETE_TRIP_ID:
			if ("true".equalsIgnoreCase(result)) {
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				if (null != mEditTripCompleteListener) {
					mEditTripCompleteListener.onComplete(
							MyTripListFragment.CHANGE_DELETE_TRIP_ID,
							mTripFragment.getNewValue());
				}
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onCompletedFailed(int aMethodType, String result) {

	}

	public void setEditTripListener(EditTripComplete listener) {
		mEditTripCompleteListener = listener;
	}

	public interface EditTripComplete {
		public void onComplete(int methodType, String result);
	}
}
