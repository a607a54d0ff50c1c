/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the exception HttpUtils hands to
 * RequestCallBack.onFailure when a request fails (an HTTP status of 300 or more, or an I/O error).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
