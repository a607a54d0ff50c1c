package com.talnolin.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.DbException;
import com.talnolin.entity.PushMessageEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the push service's message broadcast (ACTION, with the extras EXTRA_TITLE and
 * EXTRA_CONTENT) and keeps the message, with the time it arrived, for PushMessageActivity.
 */
public class PushMessageReceiver extends BroadcastReceiver
{
	public static final String ACTION = "com.talnolin.Travel.action.PUSH_MESSAGE";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		PushMessageEntity message = new PushMessageEntity();
		message.setMessageTitle(intent.getStringExtra(EXTRA_TITLE));
		message.setMessageContent(intent.getStringExtra(EXTRA_CONTENT));
		message.setMessageDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		try
		{
			((ApplicationContext) context.getApplicationContext()).getDbUtils().save(message);
		}
		catch (DbException e)
		{
			e.printStackTrace();
		}
	}
}
