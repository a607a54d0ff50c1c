/*
 * Registers a user by phone number after an SMS check code. Tapping send validates the number,
 * makes a six-digit code, remembers which phone it went to and asks JuheDataLoader to text it;
 * onSendSucceed then starts a 60-second countdown that locks the phone field and send button.
 * Tapping register checks the phone, the two passwords, the code and phone against the remembered
 * pair, and the password format, then posts the phone and an encoded password. onCompletedSucceed
 * parses the reply, saves the user locally and opens MainActivity.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.android.GlobalParameter;
import com.talnolin.entity.UserEntity;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.JuheDataLoader;
import com.talnolin.utils.LogUtils;
import com.talnolin.utils.Utils;
import com.talnolin.widget.HandyEditText;
import com.lidroid.xutils.http.RequestParams;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class RegisterActivity extends BaseActivity implements View.OnClickListener ,JuheDataLoader.SendSmsListener,DataLoader.OnCompletedListener{
	private HandyEditText mUserMobileEdit;
	private HandyEditText mCheckcodeEdit;
	private HandyEditText mPasswordEdit;
	private HandyEditText mConfirmPasswordEdit;
	
	private Button mSendCheckcodeBtn;
	private Button mRegisterBtn;
	
	/**
	 * Stays null until a code is sent, and the entered text never equals null, so registering
	 * before sending always fails the code check.
	 */
	private String mCheckCode; // 验证码
	/**
	 * Compared with the phone field on register, so changing the number after sending requires a
	 * new code.
	 */
	private String mCheckCodePhone; // 收到验证码的手机号
	
	private static final int UPDATE_TEXTVIEW = 1;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * The timer first fires one second after scheduling and then once a second; mCount holds the
	 * seconds left and stopTimer resets it to 60.
	 */
	private static int delay = 1000;
	private static int period = 1000;
	private int mCount = 60;
	
	@Override
	public void initWidget() {
		
		setContentView(R.layout.activity_register);
		
		mSendCheckcodeBtn = (Button) findViewById(R.id.btn_send_checkcode);
		mRegisterBtn = (Button) findViewById(R.id.btn_register);
		mUserMobileEdit = (HandyEditText) findViewById(R.id.user_mobile_edit);
		mCheckcodeEdit = (HandyEditText) findViewById(R.id.user_checkcode_edit);
		mPasswordEdit = (HandyEditText) findViewById(R.id.password_edit);
		mConfirmPasswordEdit = (HandyEditText) findViewById(R.id.confirm_password_password_edit);
		
		mSendCheckcodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
	}
	
	@Override
	public void widgetClick(View v) {
		
	}

	@Override
	public void asnycThread(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_checkcode:
			final String phone = mUserMobileEdit.getText().toString();
			if ( TextUtils.isEmpty(phone) || !Utils.matchPhone(phone) ){
				Toast.makeText(getApplicationContext(), "手机号码不合法!", Toast.LENGTH_SHORT).show();
				return ;
			}
			// 六位数字验证码
			mCheckCode = String.format("%06d", new SecureRandom().nextInt(1000000));
			mCheckCodePhone = phone;
			JuheDataLoader dataloader = new JuheDataLoader(this);
			dataloader.setSendSmsListener(this);
			dataloader.sendSms(phone,mCheckCode);
			break;
		case R.id.btn_register:	
			if (TextUtils.isEmpty(mUserMobileEdit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "手机号不能为空!",Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!Utils.matchPhone(mUserMobileEdit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "不正确的手机号码!",Toast.LENGTH_SHORT).show();
				return;
			}
			
			//先比对密码,如果密码错误,无需要提示验证码输入错误
			if (!mPasswordEdit.getText().toString().equals(mConfirmPasswordEdit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "两次密码输入不一致!",Toast.LENGTH_SHORT).show();
				return;
			}
			
			//把填写的验证码与发送来的验证码比对
			if(mCheckcodeEdit.getText().toString().trim().equals(mCheckCode) && mUserMobileEdit.getText().toString().equals(mCheckCodePhone)){
				//验证码一致,怎么进行注册
				if(validatePwd()){
					DataLoader dataLoader = new DataLoader(RegisterActivity.this,0,"http://www.travel-portal.example/Content/Handler/User/UserMobileHandler.ashx");	
					dataLoader.setOnCompletedListerner(this);
					RequestParams params = new RequestParams();				
					params.addBodyParameter("telphone",mUserMobileEdit.getText().toString() );
					// The trimmed password is sent as Base64 of its bytes in the platform default
					// charset.
					params.addBodyParameter("password", Base64.encode(mPasswordEdit.getText().toString().trim().getBytes()));
					dataLoader.setRequestParams(params);
					dataLoader.startLoading(true);
				}				
			}else{
				Toast.makeText(getApplicationContext(), "输入的校验码不正确!", Toast.LENGTH_SHORT).show();
				return;
			}		
			break;
		}
	}
	
	private void SaveSQLiteData(UserEntity user)
	{	
		try{
			// The global current user is set before db.save, so it stays set even if saving
			// throws.
			GlobalParameter.mCurrentUser = user; //当前登录用户
			db.save(user);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	//验证密码是否合法
	private boolean validatePwd()
	{
		boolean valid = false;		
		// Checked on the trimmed text: "abc_12" passes, while "abc12" (five characters) or
		// "abc-123" (hyphen) fails.
		if(!mPasswordEdit.getText().toString().trim().matches("[_0-9a-zA-Z]{6,12}"))
        {
            Toast.makeText(getApplicationContext(), "请输入6-12位字母、数字和下划线!", Toast.LENGTH_SHORT).show();
        }else{
        	valid = true;
        }
		return valid;
	}
	
	/**
	 * Created with the activity, so it handles messages on that thread; the timer thread only
	 * posts messages here and never touches the views itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEXTVIEW:
				updateTextView();
				break;
			default:
				break;
			}
		}
	};
	
	private void startTimer() {
		// Cancels any running countdown and resets mCount to 60 first; the two disabling calls
		// must come after it because stopTimer re-enables both views.
		stopTimer();
		mUserMobileEdit.setEnabled(false);
		mSendCheckcodeBtn.setEnabled(false);
		if (mTimer == null) {
			mTimer = new Timer();
		}
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				public void run() {
					Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
					handler.sendMessage(message);
					// Each tick posts an update and counts down one second; once mCount reaches 0,
					// the next update stops the timer.
					mCount--;
				}
			};
		}
		if (mTimer != null && mTimerTask != null)
			mTimer.schedule(mTimerTask, delay, period);
	}

	// 停止发送
	private void stopTimer() {
		mSendCheckcodeBtn.setEnabled(true);
		mUserMobileEdit.setEnabled(true);
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		mCount = 60;
		mSendCheckcodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
	}

	// 更新界面
	private void updateTextView() {
		// At zero the countdown ends and stopTimer restores the button and its text; below ten the
		// number is zero-padded, e.g. 7 is shown as "07".
		if (mCount == 0) {
			stopTimer();
		} else if (mCount < 10) {
			mSendCheckcodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), "0" + String.valueOf(mCount)));
		} else {
			mSendCheckcodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
		}
	}
	
	@Override
	public void onSendSucceed() {
		// When no countdown is running, mCount is 60 here, so the button first shows the full
		// count.
		mSendCheckcodeBtn.setEnabled(false);
		mSendCheckcodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
		startTimer();	
	}
	
	@Override
	public void onCompletedSucceed(int id, String result) {
		// The reply is expected to be wrapped in parentheses: the first character and everything
		// from the last ')' are cut, so ({"key":"success"}) becomes {"key":"success"}.
		String temp = result.substring(1,result.lastIndexOf(")"));
		LogUtils.i("result = " + temp);
		try {
			JSONObject jsonObject = new JSONObject(temp);
			if(jsonObject.getString("key").equals("success")){
				Toast.makeText(getApplicationContext(), "注册成功!", Toast.LENGTH_SHORT).show();		
				UserEntity user = new UserEntity();
				user.setUserId(Integer.parseInt(jsonObject.getString("ID")));
				user.setNickname(jsonObject.getString("Nickname"));
				user.setName(jsonObject.getString("Name"));
				user.setPhoneNumber(jsonObject.getString("PhoneNumber"));
				user.setEmail(jsonObject.getString("Email"));
				user.setBirthday("");
				user.setCity("");
				user.setCreateTime("");
				user.setImgHead("");
				// A non-empty Sex value sets sex to false, and an empty one sets it to true.
				if(!jsonObject.getString("Sex").toString().equals("")){
					user.setSex(false);
				}else{
					user.setSex(true);
				}
				SaveSQLiteData(user);  // 保存信息
				//跳转到主页
				Intent intent = new Intent(this,MainActivity.class);
				startActivity(intent);
			}else if(jsonObject.getString("key").equals("fail")){
				Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "注册失败，请和管理员联系!", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// JSON errors, missing fields or a non-numeric ID end up here and are only logged,
			// with no toast.
			LogUtils.i(e.getMessage());
		}
	}

	@Override
	public void onCompletedFailed(int id, String message) {

	}
}
