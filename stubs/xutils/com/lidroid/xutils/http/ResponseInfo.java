/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the result of a successful HttpUtils request, handed to
 * RequestCallBack.onSuccess: the response text for send, the written file for download.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
