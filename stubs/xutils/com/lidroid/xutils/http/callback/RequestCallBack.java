/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the callback of one HttpUtils request, always called
 * on the main thread: onStart before the request, onLoading while a download is written, then
 * onSuccess or onFailure. The non-abstract ones do nothing unless overridden.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total is the full length in bytes (-1 when the server does not say), current the bytes so far. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public void onCancelled() {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
