/*
 * Lets the signed-in user edit nickname, real name, sex and city, then sends the edits to the
 * server. setUserInfo fills the text views from the shared current user. Each row opens a dialog
 * that writes back into its own view, and the save button builds a JSON request from those views.
 * On a successful reply the same view values are copied into the shared user, stored through db,
 * and the screen closes. Separately, location and reverse geocoding run on resume to prepare a
 * city string that the city dialog offers as its default.
 */
package com.talnolin.Travel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.talnolin.android.ApplicationContext;
import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.loader.DataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.widget.CustomListDialog;
import com.talnolin.widget.DialogBase;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONObject;

/**
 * @ClassName: UpdateUserInfoActivity
 * @Description: 修改个人信息
 */
public class UpdateUserInfoActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.OnCompletedListener, ApplicationContext.LocationReceive, OnGetGeoCoderResultListener
{
	/**
	 * Request id given to the DataLoader; onCompletedSucceed does not check it, and this is the
	 * only request the class sends.
	 */
	private final static int LOADER_DATA_FOR_UPDATE = 1;
	
	private TextView mUserNickNameTv;
	private TextView mUserRealNameTv;
	private TextView mUserSexTv;
	private TextView mUserPhoneTv;
	private TextView mUserEmailTv;
	private TextView mUserAddressTv;
	
	/**
	 * Holds the editor dialog opened most recently. The buttons of every editor dialog dismiss
	 * through this field, so it must be assigned before the dialog is shown. The sex list dialog
	 * is not stored here.
	 */
	private DialogBase mDialogBase;
	/**
	 * Starts as the stored city from setUserInfo and is overwritten once reverse geocoding
	 * returns; it prefills the city dialog, not the city view.
	 */
	private String mLocationCity;           //定位的到的城市
	private GeoCoder mSearch = null; 		//搜索模块
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setUserInfo writes into the views found in initWidget, so those fields must already be
		// assigned when this runs.
		setUserInfo();
	}
	
	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_update_user_info);
		
		mUserNickNameTv = (TextView)findViewById(R.id.user_nickname_tv);
		mUserRealNameTv = (TextView)findViewById(R.id.user_realname_tv);
		mUserSexTv = (TextView)findViewById(R.id.user_sex_tv);
		mUserPhoneTv = (TextView)findViewById(R.id.user_phone_tv);
		mUserEmailTv = (TextView)findViewById(R.id.user_email_tv);
		mUserAddressTv = (TextView)findViewById(R.id.user_address_tv);
		
		findViewById(R.id.user_nickname_layout).setOnClickListener(this);
		findViewById(R.id.user_realname_layout).setOnClickListener(this);
		findViewById(R.id.user_sex_layout).setOnClickListener(this);
		findViewById(R.id.user_phone_layout).setOnClickListener(this);
		findViewById(R.id.user_email_layout).setOnClickListener(this);
		findViewById(R.id.user_address_layout).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}
	
	@Override
	protected void onResume()
	{
		// Location is requested only when no position is known yet. The result arrives in
		// onReceiveLocation; a known position goes there at once.
		if (GlobalParameter.mCurrentLocation == null)
		{
			app_manager.startLocationClient();
			app_manager.setLocationReceiveListener(this);
		}
		else
		{
			onReceiveLocation(GlobalParameter.mCurrentLocation);
		}
		super.onResume();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	/**
	 * @Function: setUserInfo
	 * @Description: 设置用户信息
	 */
	public void setUserInfo()
	{
		mUserNickNameTv.setText(GlobalParameter.mCurrentUser.getNickname());
		mUserRealNameTv.setText(GlobalParameter.mCurrentUser.getName());
		mUserSexTv.setText(GlobalParameter.mCurrentUser.isSex() ? "男" : "女");
		mUserPhoneTv.setText(GlobalParameter.mCurrentUser.getPhoneNumber());
		mUserEmailTv.setText(GlobalParameter.mCurrentUser.getEmail());
		mUserAddressTv.setText(GlobalParameter.mCurrentUser.getCity());
		mLocationCity = GlobalParameter.mCurrentUser.getCity();
	}
	
	/**
	 * @Function: loaderData
	 * @Description: 提交修改后的用户信息
	 */
	private void loaderData()
	{
		DataLoader dataloader =
				new DataLoader(this, LOADER_DATA_FOR_UPDATE,
						"http://www.city-guide.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataloader.setOnCompletedListerner(this);
		
		String nickName = mUserNickNameTv.getText().toString();
		String realName = mUserRealNameTv.getText().toString();
		// The sex view text maps to the server code: "男" gives 1, and anything else, including
		// "女", gives 0.
		int sex = 0;
		if (mUserSexTv.getText().toString().equals("男"))
		{
			sex = 1;
		}
		String city = mUserAddressTv.getText().toString();
		RequestParams params = new RequestParams();
		// JSONObject.quote adds the surrounding quotes to nickname, name and city and escapes
		// characters such as an inner double quote with a backslash. ID and Sex are written as
		// bare numbers. Birthday and phone come from the stored user, not from the views.
		String strJson =
				"{\"ID\":" + GlobalParameter.mCurrentUser.getUserId()
						+ ",\"NickName\":" + JSONObject.quote(nickName) + ",\"Name\":"
						+ JSONObject.quote(realName) + ",\"Sex\":" + sex + ",\"Birthday\":\""
						+ GlobalParameter.mCurrentUser.getBirthday() + "\",\"Phone\":\""
						+ GlobalParameter.mCurrentUser.getPhoneNumber()
						+ "\",\"City\":" + JSONObject.quote(city) + "}";
		// The JSON travels as the conditionParm query parameter, next to a fixed callback name and
		// the Modify data type.
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Modify");
		params.addQueryStringParameter("conditionParm", strJson);
		dataloader.setRequestParams(params);
		// The reply arrives in onCompletedSucceed or onCompletedFailed, because this activity was
		// registered as the listener above.
		dataloader.startLoading(false);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.user_nickname_layout:
				final DialogBase.Builder nickNameBuilder =
						new DialogBase.Builder(this);
				nickNameBuilder.setTitle("修改昵称");
				nickNameBuilder.setMessage("");
				// The editor is prefilled with the current view text. Confirming copies the edited
				// text into the view only; nothing is sent until save is pressed.
				nickNameBuilder.setShowEditor(true);
				nickNameBuilder.setEditorParams(50,
						mUserNickNameTv.getText().toString());
				nickNameBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								String nickName =
										nickNameBuilder.getEditorContent();
								mUserNickNameTv.setText(nickName);
								mDialogBase.dismiss();
							}
						});
				nickNameBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								mDialogBase.dismiss();
							}
						});
				// Assigned before show, so that the button listeners, which dismiss through
				// mDialogBase, reach this dialog.
				mDialogBase = nickNameBuilder.create();
				setCustomDialogSize(mDialogBase);
				mDialogBase.show();
				break;
			case R.id.user_realname_layout:
				final DialogBase.Builder realNameBuilder =
						new DialogBase.Builder(this);
				realNameBuilder.setTitle("修改真实姓名");
				realNameBuilder.setMessage("");
				realNameBuilder.setShowEditor(true);
				realNameBuilder.setEditorParams(50,
						mUserRealNameTv.getText().toString());
				realNameBuilder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								String realName =
										realNameBuilder.getEditorContent();
								mUserRealNameTv.setText(realName);
								mDialogBase.dismiss();
							}
						});
				realNameBuilder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								mDialogBase.dismiss();
							}
						});
				mDialogBase = realNameBuilder.create();
				setCustomDialogSize(mDialogBase);
				mDialogBase.show();
				break;
			case R.id.user_sex_layout:
				CustomListDialog.Builder sexBuilder =
						new CustomListDialog.Builder(this, 0);
				sexBuilder.setTitle("修改性别");
				sexBuilder.setItems(new String[]
				{ "男", "女" });
				sexBuilder
						.setListDialogListener(new CustomListDialog.Builder.IListDialogListener() {
							
							@Override
							public void onListItemSelected(int id, String item,
									int position) {
								// The chosen item text goes straight into the view, which
								// loaderData and onCompletedSucceed later map back to 1 or 0.
								mUserSexTv.setText(item);
							}
						});
				CustomListDialog listDialog = sexBuilder.create();
				setCustomDialogSize(listDialog);
				listDialog.show();
				break;
			case R.id.user_phone_layout:
				// Phone and email can't be edited here; the request sends the stored phone and has
				// no email field.
				Toast.makeText(this, "手机号码不可更改!", Toast.LENGTH_SHORT).show();
				break;
			case R.id.user_email_layout:
				Toast.makeText(this, "电子邮箱不可更改!", Toast.LENGTH_SHORT).show();
				break;
			case R.id.user_address_layout:
				final DialogBase.Builder cityBuilder =
				new DialogBase.Builder(this);
				cityBuilder.setTitle("修改城市");
				cityBuilder.setMessage("");
				cityBuilder.setShowEditor(true);
				// Prefilled with mLocationCity rather than the view text, so after geocoding the
				// user is offered the detected place, not the city last typed.
				cityBuilder.setEditorParams(50, mLocationCity);
				cityBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0,
							int arg1) {
						String city = cityBuilder.getEditorContent();
						mUserAddressTv.setText(city);
						mDialogBase.dismiss();
					}
				});
				cityBuilder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mDialogBase.dismiss();
					}
				});
				mDialogBase = cityBuilder.create();
				setCustomDialogSize(mDialogBase);
				mDialogBase.show();
				break;
			case R.id.btn_save:
				loaderData();
				break;
			default:
				break;
		}
	}

	/**
	 * Taps on the rows and the save button arrive in onClick above, so this hook has no work.
	 */
	@Override
	public void widgetClick(View v)
	{
	}

	@Override
	public void asnycThread(Message msg)
	{
	}

	@Override
	public void onCompletedSucceed(int id, String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);
			// IsSuccess is compared by its string form, so both a JSON true and the string "true"
			// pass. Any other value leaves the screen open with no message.
			if (object.get("IsSuccess").toString().equals("true"))
			{
				// The shared user is updated from the views, which hold the same values that were
				// sent, and only after the server confirms.
				String nickName = mUserNickNameTv.getText().toString();
				String realName = mUserRealNameTv.getText().toString();
				int sex = 0;
				if (mUserSexTv.getText().toString().equals("男"))
				{
					sex = 1;
				}
				String city = mUserAddressTv.getText().toString();
				GlobalParameter.mCurrentUser.setNickname(nickName);
				GlobalParameter.mCurrentUser.setName(realName);
				GlobalParameter.mCurrentUser.setSex(sex == 1 ? true : false);
				GlobalParameter.mCurrentUser.setCity(city);
				// The inherited db stores the updated user locally before the screen closes.
				db.update(GlobalParameter.mCurrentUser);
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		catch (Exception ex)
		{
			// A reply that is not JSON, or that lacks IsSuccess, throws here and is only logged by
			// its message.
			LogUtils.i(ex.getMessage());
		}
	}

	/**
	 * A failed request is ignored: no message is shown and the screen stays open.
	 */
	@Override
	public void onCompletedFailed(int id, String str)
	{
		
	}

	/**
	 * Called either with the cached position from onResume or by the location listener. It creates
	 * a new GeoCoder on each call and starts a reverse geocode, whose answer arrives in
	 * onGetReverseGeoCodeResult.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        LatLng ptCenter = new LatLng(location.getLatitude(),location.getLongitude());
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

	}

	/**
	 * Only reverse lookups are requested, so forward geocoding results are ignored.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// When province and city are equal, the name appears once: province X, city X, district Y
		// gives X-Y, while province P, city C, district D gives P-C-D.
		if(result.getAddressDetail().province.equals(result.getAddressDetail().city)) {
			mLocationCity = result.getAddressDetail().city + '-'
					+ result.getAddressDetail().district;
		}else{
			mLocationCity = result.getAddressDetail().province + "-"
					+ result.getAddressDetail().city + "-" + result.getAddressDetail().district;
		}
	}
}
