package com.talnolin.loader;

import android.app.Activity;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talnolin.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sends a verification code by SMS through the Juhe SMS gateway's HTTP API, and tells the
 * SendSmsListener (on the main thread) once the gateway accepted the message.
 */
public class JuheDataLoader
{
	/** 聚合数据 短信 API */
	private static final String SMS_URL = "http://v.juhe.cn/sms/send";
	/** The gateway's template for "your code is #code#". */
	private static final String SMS_TPL_ID = "1";
	/** The account key the gateway issues; none is shipped with the app. */
	private static final String SMS_APP_KEY = "";

	private Activity mActivity;
	private SendSmsListener mSendSmsListener;

	public JuheDataLoader(Activity activity)
	{
		mActivity = activity;
	}

	public void setSendSmsListener(SendSmsListener listener)
	{
		mSendSmsListener = listener;
	}

	public void sendSms(String phone, String code)
	{
		String tplValue;
		try
		{
			// The gateway wants the template value URL-encoded ("#code#=123456").
			tplValue = URLEncoder.encode("#code#=" + code, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phone);
		params.addQueryStringParameter("tpl_id", SMS_TPL_ID);
		params.addQueryStringParameter("tpl_value", tplValue);
		params.addQueryStringParameter("key", SMS_APP_KEY);
		params.addQueryStringParameter("dtype", "json");

		new HttpUtils().send(HttpRequest.HttpMethod.GET, SMS_URL, params, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				LogUtils.i("sendSms---result = " + responseInfo.result);
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if (jsonObject.optInt("error_code", -1) == 0)
					{
						if (mSendSmsListener != null)
						{
							mSendSmsListener.onSendSucceed();
						}
					}
					else
					{
						showFailure(jsonObject.optString("reason"));
					}
				}
				catch (JSONException e)
				{
					showFailure(null);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				LogUtils.i("sendSms---onFailure---msg = " + msg);
				showFailure(null);
			}
		});
	}

	private void showFailure(String reason)
	{
		if (mActivity.isFinishing())
		{
			return;
		}
		String text = "验证码发送失败";
		if (reason != null && reason.length() > 0)
		{
			text = text + ": " + reason;
		}
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}

	public interface SendSmsListener
	{
		void onSendSucceed();
	}
}
