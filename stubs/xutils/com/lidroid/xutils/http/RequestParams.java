/*
 * Stand-in for xUtils 2 (com.lidroid.xutils): the parameters of one HttpUtils request. Query-string
 * parameters go into the URL and body parameters into an application/x-www-form-urlencoded POST
 * body, both URL-encoded as UTF-8, in the order they were added.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> queryStringParams = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public RequestParams() {
	}

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The query-string parameters as "a=1&b=2", URL-encoded; "" when there are none. Used by HttpUtils. */
	public String getQueryString() {
		return encode(queryStringParams);
	}

	/** Whether any body parameter was added. Used by HttpUtils. */
	public boolean hasBody() {
		return !bodyParams.isEmpty();
	}

	/** The body parameters as a form body "a=1&b=2", URL-encoded; "" when there are none. Used by HttpUtils. */
	public String getBody() {
		return encode(bodyParams);
	}

	/** A null name or value is sent as an empty string. */
	private static String encode(List<String[]> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (String[] param : params) {
				if (builder.length() > 0) {
					builder.append('&');
				}
				builder.append(URLEncoder.encode(param[0] == null ? "" : param[0], "UTF-8"));
				builder.append('=');
				builder.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return builder.toString();
	}
}
