/*
 * Resets a password through an SMS check: a six-digit code is generated locally and sent to the
 * entered phone. A reset request to the portal handler is allowed only after that send succeeded
 * and the typed code and phone match what was sent. A successful send starts a 60-second countdown
 * in which a Timer thread posts ticks to a Handler that relabels the button on the main thread and
 * re-enables the controls at zero. After the handler confirms the change, a dialog leads to login,
 * and a successful login result closes this activity.
 */
package com.talnolin.Travel;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.loader.DataLoader;
import com.talnolin.loader.JuheDataLoader;
import com.talnolin.utils.Utils;
import com.talnolin.widget.HandyEditText;
import com.lidroid.xutils.http.RequestParams;

import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements DataLoader.OnCompletedListener,
		JuheDataLoader.SendSmsListener
{
	private static final int UPDATE_TEXTVIEW = 1;
	private static int delay = 1000;  // 定时器延迟多久时间后开始
	private static int period = 1000; // 时间间隔时间
	/**
	 * The code last sent and the phone it went to; the reset compares against both, so editing the
	 * phone field after sending makes the check fail.
	 */
	private String mCheckCode;
	private String mCheckCodePhone;
    /**
     * Set only in onSendSucceed, so a reset is refused until one SMS has been sent successfully.
     */
    private boolean mIsPhoneRegister = false;
	private EditText mPhoneEdit;
	private EditText mCheckCodeEdit;
	private Button mGetCodeBtn;
	private HandyEditText mPasswordEdit;
	private HandyEditText mConfirmPasswordEdit;
	private Button mResetPwdBtn;
	private static final int LOADER_DATA_FOR_RESET_PWD = 1;
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Seconds left on the countdown; decremented on the timer thread and read on the main thread.
	 */
	private int mCount = 60;

	@Override
	public void initWidget()
	{
		setContentView(R.layout.activity_find_password);
		mPhoneEdit = (EditText) findViewById(R.id.user_mobile_edit);
	    mCheckCodeEdit = (EditText) findViewById(R.id.user_checkcode_edit);
	    mGetCodeBtn = (Button) findViewById(R.id.btn_send_checkcode);
	    mPasswordEdit = (HandyEditText) findViewById(R.id.password_edit);
	    mConfirmPasswordEdit = (HandyEditText) findViewById(R.id.confirm_password_password_edit);
	    mGetCodeBtn.setOnClickListener(this);
	    mResetPwdBtn = (Button) findViewById(R.id.reset_password_btn);
	    mResetPwdBtn.setOnClickListener(this);		
	}

	@Override
	public void onCompletedSucceed(int id, String result)
	{
		switch (id)
		{
			case LOADER_DATA_FOR_RESET_PWD:
			{
				try
				{
					JSONObject resultJson = new JSONObject(result);
					String isSuccess = resultJson.getString("IsSuccess"); 
					// IsSuccess is compared ignoring case; a missing key or bad JSON ends in the
					// catch with the same failure toast.
					if ("true".equalsIgnoreCase(isSuccess))
					{
						showAlertDialog("密码修改成功", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int arg1)
							{
								dialog.dismiss();
								Intent intent = new Intent(FindPasswordActivity.this, LoginActivity.class);	
								// Login is started for a result so onActivityResult can close this
								// screen once login completes.
								startActivityForResult(intent, LoginActivity.REQUEST_CODE_FOR_LOGIN);									
							}
						});					
					}
					else
					{
						Toast.makeText(this, "密码修改失败", Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Toast.makeText(this, "密码修改失败", Toast.LENGTH_LONG).show();
				}
			}
			break;		
			default:
				break;
		}	
	}

	@Override
	public void onCompletedFailed(int id, String str)
	{
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK finishes; any other result leaves the screen open.
		if (requestCode == 1 && resultCode == RESULT_OK)
		{
			finish();
		}
	}

	@Override
	public void widgetClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_send_checkcode:
			{
				String mobile = mPhoneEdit.getText().toString();
				// Empty or badly formatted numbers are rejected before any code is generated or
				// SMS sent.
				if (TextUtils.isEmpty(mobile))
				{
					Toast.makeText(this, "手机号不能为空!", Toast.LENGTH_SHORT).show();
                } 
				else if (!Utils.matchPhone(mobile))
				{
					Toast.makeText(this, "不正确的手机号码!", Toast.LENGTH_SHORT).show();
                }
				else
				{
					// six-digit verification code
					mCheckCode = String.format("%06d", new SecureRandom().nextInt(1000000));
					// The phone is remembered together with the code so the reset can check that
					// the same number is still entered.
					mCheckCodePhone = mobile;
					JuheDataLoader dataloader = new JuheDataLoader(this);
					dataloader.setSendSmsListener(this);
					dataloader.sendSms(mobile, mCheckCode);
				}
			}
			break;
			case R.id.reset_password_btn:
				if (mIsPhoneRegister)
				{
					String checkCode = mCheckCodeEdit.getText().toString();
					String phone = mPhoneEdit.getText().toString();
					// A null code means none was generated yet; the typed code must match, and the
					// phone must equal the one the code went to.
					if (mCheckCode == null || !mCheckCode.equals(checkCode) || !phone.equals(mCheckCodePhone))
					{
						Toast.makeText(getApplicationContext(), "验证码不正确!", Toast.LENGTH_SHORT).show();
						return;
					}
					String password = mPasswordEdit.getText().toString();
					String confirmPwd = mConfirmPasswordEdit.getText().toString();
					if (!password.equals(confirmPwd))
					{
						Toast.makeText(getApplicationContext(), "两次密码输入不一致!", Toast.LENGTH_SHORT).show();
						return;
					}
					// validatePwd shows its own toast on failure, so nothing more is reported
					// here.
					if (validatePwd(password))
					{
						DataLoader dataloader = new DataLoader(FindPasswordActivity.this, LOADER_DATA_FOR_RESET_PWD,
								"http://www.travel-portal.example/Content/Handler/MobileApp/MobileHandler.ashx");							
						dataloader.setOnCompletedListerner(this);
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("callback", "GetInfo");
						params.addQueryStringParameter("dataTypeParm", "FindPwd");
						params.addQueryStringParameter("dataCategoryParm", "Modify");
						// The phone text sent here has already been checked equal to
						// mCheckCodePhone above.
						params.addQueryStringParameter("conditionParm", "{\"Phone\":\"" + mPhoneEdit.getText() + "\"," +
																				 "\"Pwd\":\"" + password + "\"}");
						dataloader.setRequestParams(params);							
						dataloader.startLoading();			
					}
				}
				else
				{
					Toast.makeText(this, "手机号码未注册", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void asnycThread(Message msg)
	{
		
	}
	
	/**
	 * Accepts 6 to 12 letters, digits or underscores; e.g. "abc_12" passes, while "abc12" (five
	 * characters) or "abc-123" fail and show a toast.
	 */
	private boolean validatePwd(String pwd) {
		boolean isValid = false;
		if (pwd.matches("[_0-9a-zA-Z]{6,12}")) {
			isValid = true;
		} else {
			Toast.makeText(getApplicationContext(), "请输入6-12位字母、数字和下划线!", Toast.LENGTH_SHORT)
					.show();
		}
		return isValid;
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch the
	 * button; the timer task only posts messages to it.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case UPDATE_TEXTVIEW:
				{
					updateTextView();
				}
				break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Calls stopTimer first so an earlier countdown is cancelled and mCount reset to 60; the phone
	 * field and button are disabled only after that reset has re-enabled them.
	 */
	private void startTimer()
	{
		stopTimer();
		mPhoneEdit.setEnabled(false);
		mGetCodeBtn.setEnabled(false);
		if (mTimer == null)
		{
			// A cancelled Timer cannot be scheduled again, which is why stopTimer nulls it and a
			// fresh one is built here.
			mTimer = new Timer();
		}
		if (mTimerTask == null)
		{
			mTimerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
					handler.sendMessage(message);
					mCount--;
				}
			};
		}
		// The first tick comes after delay and then every period, both 1000 ms.
		if (mTimer != null && mTimerTask != null) mTimer.schedule(mTimerTask, delay, period);
	}

	private void stopTimer()
	{
		mGetCodeBtn.setEnabled(true);
		mPhoneEdit.setEnabled(true);
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mTimerTask != null)
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
		// Resetting the count and label restores the full countdown text for the next send.
		mCount = 60;
		mGetCodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
	}
	
	private void updateTextView()
	{
		// At zero the countdown stops and the controls come back; below ten the count is padded,
		// e.g. 7 shows as "07".
		if (mCount == 0)
		{
			stopTimer();
		}
		else if (mCount < 10)
		{
			mGetCodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), "0" + String.valueOf(mCount)));
		}
		else
		{
			mGetCodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
		}
	}

	@Override
	public void onSendSucceed()
	{
		// The button is disabled and labelled with the current count right away, before the first
		// tick a second later; only after the timer starts does the flag allow a reset.
		mGetCodeBtn.setEnabled(false);
		mGetCodeBtn.setText(String.format(getResources().getString(R.string.sms_timer), mCount));
		startTimer();
		mIsPhoneRegister = true;		
	}
}
