package com.talnolin.utils;

import android.util.Log;

/**
 * The app's logger: info lines under one tag.
 */
public class LogUtils
{
	private static final String TAG = "Travel";

	public static void i(String msg)
	{
		// Callers pass e.getMessage(), which may be null; Log refuses a null message.
		Log.i(TAG, String.valueOf(msg));
	}
}
