/*
 * Shows the profile page: avatar, nickname and counts of orders, trips and favourites, or fixed
 * placeholder text when GlobalParameter.mCurrentUser is null. setUserInfo shows the user and calls
 * loaderData, whose answer arrives in onCompletedSucceed and fills the three counts. When nobody
 * is logged in, the avatar, edit, order, trip and favourite views start LoginActivity for a
 * result, and a RESULT_OK from it shows the user again. The right action bar button logs out by
 * clearing the user, showing the placeholders and calling MainActivity.logout. Every other
 * callback uses the views that onCreateView finds, so it must run first.
 */
package com.talnolin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnolin.Travel.LoginActivity;
import com.talnolin.Travel.MainActivity;
import com.talnolin.Travel.MyCollectListActivity;
import com.talnolin.Travel.MyOrderListActivity;
import com.talnolin.Travel.MyTripListActivity;
import com.talnolin.Travel.R;
import com.talnolin.Travel.SettingActivity;
import com.talnolin.Travel.UpdateUserInfoActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.ActionBar;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

public class MineFragment extends Fragment implements View.OnClickListener,
		DataLoader.OnCompletedListener {
	/**
	 * Request id sent with the counts request; onCompletedSucceed does not look at the id.
	 */
	private static final int LOADER_DATA_FOR_FAVORITE = 1;
	private ActionBar mActionbar;
	private TextView mUserNameTv, mMyOrderNumberTv, mMyTripNumberTv,
			mMyCollectNumberTv;
	private LinearLayout mMyOrderLayout, mMyTripLayout, mMyCollectLayout,
			mImageLayout, mSettingLayout;
	private ImageView mEditImageBtn;
	/**
	 * The avatar view is built in code rather than in the layout, then placed inside mImageLayout.
	 */
	private SimpleDraweeView mUserImageView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	    LogUtils.i("onActivityCreated");
		// Picks the first display once the activity exists; onResume, which follows, also
		// refreshes it.
		if (GlobalParameter.mCurrentUser == null) {
			setNoneInfo();
		} else {
			setUserInfo();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);

		// init the actionbar
		mActionbar = (ActionBar) view.findViewById(R.id.actionbar);
		// Only the right button is used on this screen, and onResume decides whether it shows.
		mActionbar.setDisplayLeftViewEnabled(false);

		mImageLayout = (LinearLayout) view.findViewById(R.id.image_layout);
		mUserNameTv = (TextView) view.findViewById(R.id.user_name_tv);
		mEditImageBtn = (ImageView) view.findViewById(R.id.edit_btn);
        mMyOrderLayout = (LinearLayout) view.findViewById(R.id.my_order_layout);
		mMyOrderNumberTv = (TextView) view
				.findViewById(R.id.my_order_number_tv);
		mMyTripLayout = (LinearLayout) view.findViewById(R.id.my_trip_layout);
		mMyTripNumberTv = (TextView) view.findViewById(R.id.my_trip_number_tv);
		mMyCollectLayout = (LinearLayout) view
				.findViewById(R.id.my_collect_layout);
		mMyCollectNumberTv = (TextView) view
				.findViewById(R.id.my_collect_number_tv);
		mSettingLayout = (LinearLayout) view.findViewById(R.id.setting_layout);

		mUserImageView = new SimpleDraweeView(getActivity());
		mUserImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mUserImageView.setAspectRatio(1.33f);

		// Placeholder and failure images are both the default icon, cropped to a circle with a
		// white border of width 5.
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
				getResources())
				.setPlaceholderImage(
						getResources()
								.getDrawable(R.drawable.user_defalut_icon))
				.setFailureImage(
                        getResources().getDrawable(R.drawable.user_defalut_icon))
				.setRoundingParams(
						RoundingParams.asCircle().setBorder(
								getResources().getColor(android.R.color.white),
								5)).build();
		mUserImageView.setHierarchy(hierarchy);

		mImageLayout.addView(mUserImageView);

		// bind event
		mImageLayout.setOnClickListener(this);
		mMyOrderLayout.setOnClickListener(this);
		mMyTripLayout.setOnClickListener(this);
		mMyCollectLayout.setOnClickListener(this);
		mSettingLayout.setOnClickListener(this);
		return view;
	}

	/**
	 * Asks the server for the user's order, trip and favourite counts. The user id is pasted into
	 * the JSON condition, so mCurrentUser must be non-null when this runs.
	 */
	private void loaderData() {
		DataLoader dataLoader = new DataLoader(getActivity(),
				LOADER_DATA_FOR_FAVORITE,
				"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");
		// The answer comes back to onCompletedSucceed or onCompletedFailed on this fragment.
		dataLoader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "JSTJ");
		params.addQueryStringParameter("dataCategoryParm", "List");
		params.addQueryStringParameter("conditionParm",
				"{\"UserID\":\"" + GlobalParameter.mCurrentUser.getUserId()
						+ "\"}");
		dataLoader.setRequestParams(params);
		dataLoader.startLoading();
	}

	/**
	 * Resets every user-bound view: default avatar, fixed name label, hidden edit button and zero
	 * counts.
	 */
	private void setNoneInfo() {
		mUserNameTv.setText("未登录");
		GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
				getResources())
				.setPlaceholderImage(
						getResources()
								.getDrawable(R.drawable.user_defalut_icon))
				.setFailureImage(
                        getResources().getDrawable(R.drawable.user_defalut_icon))
				.setRoundingParams(
						RoundingParams.asCircle().setBorder(
								getResources().getColor(android.R.color.white),
								5)).build();
		mUserImageView.setImageResource(R.drawable.user_defalut_icon);
		mUserImageView.setHierarchy(hierarchy);
		mEditImageBtn.setVisibility(View.GONE);
		// The zero counts use the same suffixes that onCompletedSucceed appends to the server's
		// numbers.
		mMyOrderNumberTv.setText("0笔订单");
		mMyTripNumberTv.setText("0个行程");
		mMyCollectNumberTv.setText("0条收藏");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The right button shows "注销" only for a logged-in user. onResume checks again because
		// login, a profile edit, an order or a favourite can change in another screen: then the
		// user and the counts are shown again here.
		if (GlobalParameter.mCurrentUser != null) {
			setUserInfo();
			mActionbar.setDisplayRightViewEnabled(true);
			mActionbar.setRightText("注销");
			mActionbar.setRightViewOnClickListener(this);
		} else {
			mActionbar.setDisplayRightViewEnabled(false);
		}
	}

	private void setUserInfo() {
		// The avatar loads from the URI in the user's ImgHead. The edit button gets its listener
		// only here, so it responds only after a user has been shown.
		Uri uri = Uri.parse(GlobalParameter.mCurrentUser.getImgHead());
		mUserImageView.setImageURI(uri);
		mUserNameTv.setText(GlobalParameter.mCurrentUser.getNickname());
		mEditImageBtn.setVisibility(View.VISIBLE);
		mEditImageBtn.setOnClickListener(this);
		// Each call starts a new counts request, so every resume with a user reloads the counts.
		loaderData();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
        switch (v.getId()) {
    	// The avatar and the edit button act alike: login when logged out, profile editing
    	// otherwise.
    	case R.id.image_layout:
    		if (GlobalParameter.mCurrentUser == null) {
    			intent = new Intent(getActivity(), LoginActivity.class);
    			// RESULT_FIRST_USER serves as the request code, and onActivityResult matches it
    			// again.
    			startActivityForResult(intent, Activity.RESULT_FIRST_USER);
    		} else {
    			intent = new Intent(getActivity(), UpdateUserInfoActivity.class);
    			startActivity(intent);
    		}
    		break;
        case R.id.edit_btn:
        	if (GlobalParameter.mCurrentUser == null) {
    			intent = new Intent(getActivity(), LoginActivity.class);
    			startActivityForResult(intent, Activity.RESULT_FIRST_USER);
    		} else {
    			intent = new Intent(getActivity(), UpdateUserInfoActivity.class);
    			startActivity(intent);
    		}
    		break;
        case R.id.my_order_layout:
			if (GlobalParameter.mCurrentUser == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			} else {
				intent = new Intent(getActivity(), MyOrderListActivity.class);
				startActivity(intent);
			}
			break;
        case R.id.my_trip_layout:
			if (GlobalParameter.mCurrentUser == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			} else {
				intent = new Intent(getActivity(), MyTripListActivity.class);
				startActivity(intent);
			}
			break;
        case R.id.my_collect_layout:
			if (GlobalParameter.mCurrentUser == null) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(intent, Activity.RESULT_FIRST_USER);
			} else {
				intent = new Intent(getActivity(), MyCollectListActivity.class);
				startActivity(intent);
			}
			break;

		// Settings open whether or not a user is logged in.
		case R.id.setting_layout:
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;

		case R.id.actionbar_right_layout:
			// The shared user is cleared first, so later checks here and in onResume see the
			// logged-out state before MainActivity.logout runs.
			GlobalParameter.mCurrentUser = null;
        	mActionbar.setDisplayRightViewEnabled(false);
        	setNoneInfo();
        	MainActivity mainActivity = (MainActivity)getActivity();
        	mainActivity.logout();
        	break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// setUserInfo reads mCurrentUser, so the login screen must have set it before returning
		// RESULT_OK.
		case Activity.RESULT_FIRST_USER:
			if (resultCode == Activity.RESULT_OK) {
				setUserInfo();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCompletedSucceed(int id, String result) {
		try {
			// All three fields are read before any text is set, so a parse error or a missing B2C,
			// TravlePlan or Collect field is only logged and leaves all three counts as they were.
			JSONObject jsonObject = new JSONObject(result);
			String orderNumber = jsonObject.getString("B2C") + "笔订单";
			String tripNumber = jsonObject.getString("TravlePlan") + "个行程";
			String collectNumber = jsonObject.getString("Collect") + "条收藏";
			mMyOrderNumberTv.setText(orderNumber);
			mMyTripNumberTv.setText(tripNumber);
			mMyCollectNumberTv.setText(collectNumber);
		} catch (Exception ex) {
			LogUtils.i(ex.getMessage());
		}
	}

	@Override
	public void onCompletedFailed(int id, String result) {
	}
}
