/*
 * Logs a user in: the login button sends the trimmed name and password, together with ids from
 * app_manager, to the server. The first Data entry of a successful reply becomes a UserEntity,
 * which is set as GlobalParameter.mCurrentUser, stored in the database, and reported with
 * RESULT_OK before the screen closes. The other buttons open registration or password recovery.
 * Other screens start this one for a result.
 */
package com.talnolin.Travel;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.widget.HandyEditText;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.OnCompletedListener {

	private static final int LOADER_DATA_FOR_LOGIN = 1;
	/**
	 * Request code that other screens pass to startActivityForResult when they send the user here.
	 */
	public static final int REQUEST_CODE_FOR_LOGIN = 1;
	private HandyEditText t_username;
	private HandyEditText t_password;

	@Override
	public void initWidget() {

		setContentView(R.layout.activity_login);

		t_username = (HandyEditText) findViewById(R.id.user_name_edit);
		t_password = (HandyEditText) findViewById(R.id.user_pwd_edit);
		// The activity handles these three clicks in onClick; widgetClick is left empty.
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.forget_pwd_tv).setOnClickListener(this);
		findViewById(R.id.regist_btn).setOnClickListener(this);

	}

	@Override
	public void widgetClick(View v) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);

			break;
		// 登录
		case R.id.login_btn:
			String username = t_username.getText().toString().trim();
			// Both fields are trimmed, so input made only of spaces counts as empty and is
			// rejected below.
			String password = t_password.getText().toString().trim();

			if (TextUtils.isEmpty(username)) {
				Toast.makeText(this, R.string.string_username_login_tip,Toast.LENGTH_SHORT).show();
				return;
			}
			if (password.equals("")) {
				Toast.makeText(this, R.string.string_password_login_tip,Toast.LENGTH_SHORT).show();
				return;
			}
			loaderData(username, password);
			break;

		// 跳转到找回密码
		case R.id.forget_pwd_tv:

			intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void asnycThread(Message msg) {

	}

	// 传入用户名密码，获取登录数据
	private void loaderData(String username, String password) {

		DataLoader dataloader = new DataLoader(this, LOADER_DATA_FOR_LOGIN,
				"http://www.travel-service.example/Content/Handler/MobileApp/MobileHandler.ashx");
		dataloader.setOnCompletedListerner(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("callback", "GetInfo");
		params.addQueryStringParameter("dataTypeParm", "Login");
		// The condition JSON carries the login id and password, plus MType "android" and the
		// MUserID and MChannelID values from app_manager.
		params.addQueryStringParameter("conditionParm",
				"{\"LoginID\":\"" + username + "\",\"Pwd\":\"" + password
						+ "\",\"MType\":\"android\",\"MUserID\":\""
						+ app_manager.getUserId_2() + "\",\"MChannelID\":\""
						+ app_manager.getChannelId() + "\"}");
		dataloader.setRequestParams(params);
		dataloader.startLoading(true, "正在登录...");
	}

	@Override
	public void onCompletedSucceed(int id, String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean login_status = jsonObject.getBoolean("IsSuccess");
			if (!login_status) {
				Toast.makeText(this, "用户名或密码错误!", Toast.LENGTH_SHORT).show();
			}

			else {
				JSONArray json_list = jsonObject.getJSONArray("Data");

				// An empty Data list on a successful reply saves nothing, and the screen stays
				// open.
				if (json_list.length() > 0) {
					UserEntity user = new UserEntity();

					JSONObject user_object = json_list.getJSONObject(0);
					user.setBirthday(user_object.getString("Birthday"));
					user.setCity(user_object.getString("City"));
					user.setCreateTime(user_object.getString("CreateTime"));
					user.setEmail(user_object.getString("Email"));
					user.setImgHead(user_object.getString("ImgHead"));
					user.setName(user_object.getString("Name"));
					user.setNickname(user_object.getString("Nickname"));
					user.setPhoneNumber(user_object.getString("PhoneNumber"));
					// Sex is read as a boolean only when the field is not the text "null";
					// otherwise it stays unset on the entity.
					if (!user_object.getString("Sex").equals("null")) {
						user.setSex(user_object.getBoolean("Sex"));
					}
					user.setUserDiscount(user_object
							.getString("UserDiscount"));

					user.setUserId(user_object.getInt("ID"));

					// 存储用户信息
					saveSQLiteData(user);

				}
			}

		} catch (Exception e) {
			// Any exception while reading the reply ends up here with the same toast, including a
			// missing key or a Sex value that is not a boolean.
			Toast.makeText(this, "服务器连接失败!", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCompletedFailed(int id, String reason) {

	}

	private void saveSQLiteData(UserEntity user) {

		try {
			// The global user is set before the database write. If db.save throws, the user stays
			// logged in for this session, but the screen neither closes nor reports a result.
			GlobalParameter.mCurrentUser = user;

			db.save(user);

			// MainActivity checks for RESULT_OK to switch to the Mine page after login.
			setResult(Activity.RESULT_OK);
			finish();
		} catch (DbException e) {
			e.printStackTrace();

		}
	}

}
