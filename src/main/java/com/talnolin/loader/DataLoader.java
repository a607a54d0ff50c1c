package com.talnolin.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talnolin.utils.LogUtils;

/**
 * Loads one server request and hands the answer text to its OnCompletedListener, on the main
 * thread, under the id it was made with. One loader may be started again (the next page) after
 * setRequestParams.
 */
public class DataLoader
{
	private static final String DEFAULT_LOADING_MESSAGE = "正在加载...";

	private Context mContext;
	private int mId;
	private String mUrl;
	private RequestParams mRequestParams = new RequestParams();
	private OnCompletedListener mOnCompletedListener;
	private ProgressDialog mProgressDialog;

	public DataLoader(Context context, int id, String url)
	{
		mContext = context;
		mId = id;
		mUrl = url;
	}

	public void setOnCompletedListerner(OnCompletedListener listener)
	{
		mOnCompletedListener = listener;
	}

	public void setRequestParams(RequestParams params)
	{
		mRequestParams = params;
	}

	public void startLoading()
	{
		startLoading(false);
	}

	public void startLoading(boolean showProgress)
	{
		startLoading(showProgress, DEFAULT_LOADING_MESSAGE);
	}

	/**
	 * Sends the request as POST: query parameters go in the URL, body parameters in the form
	 * body. With showProgress a progress dialog with the message stays up until the answer.
	 */
	public void startLoading(boolean showProgress, String message)
	{
		if (showProgress)
		{
			showProgressDialog(message);
		}
		LogUtils.i("DataLoader---startLoading---id = " + mId + ", url = " + mUrl);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, mUrl, mRequestParams, new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dismissProgressDialog();
				if (mOnCompletedListener != null)
				{
					mOnCompletedListener.onCompletedSucceed(mId, responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				LogUtils.i("DataLoader---onFailure---id = " + mId + ", msg = " + msg);
				dismissProgressDialog();
				if (mOnCompletedListener != null)
				{
					mOnCompletedListener.onCompletedFailed(mId, msg);
				}
			}
		});
	}

	private void showProgressDialog(String message)
	{
		// A dialog needs an activity window.
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing())
		{
			return;
		}
		if (mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}

	private void dismissProgressDialog()
	{
		if (mProgressDialog != null && mProgressDialog.isShowing() && !((Activity) mContext).isFinishing())
		{
			mProgressDialog.dismiss();
		}
	}

	public interface OnCompletedListener
	{
		void onCompletedSucceed(int id, String result);

		void onCompletedFailed(int id, String message);
	}
}
