package com.talnolin.alipay;

import android.text.TextUtils;

/**
 * The answer of PayTask.pay, "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public class PayResult
{
	private String resultStatus = "";
	private String result = "";

	public PayResult(String rawResult)
	{
		if (TextUtils.isEmpty(rawResult))
		{
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The text between "key={" and the "}" that closes it (the one before the next ";", or the
	 * last one); "" when the key is absent.
	 */
	private static String getValue(String content, String key)
	{
		String prefix = key + "={";
		int start = -1;
		// The key starts the answer or follows a ";", so "result" is not found inside "resultStatus".
		if (content.startsWith(prefix))
		{
			start = 0;
		}
		else
		{
			int index = content.indexOf(";" + prefix);
			if (index >= 0)
			{
				start = index + 1;
			}
		}
		if (start < 0)
		{
			return "";
		}
		start += prefix.length();
		int end = content.indexOf("};", start);
		if (end < 0)
		{
			end = content.lastIndexOf("}");
		}
		return end >= start ? content.substring(start, end) : "";
	}

	/**
	 * "9000" paid, "8000" being confirmed, anything else not paid.
	 */
	public String getResultStatus()
	{
		return resultStatus;
	}

	public String getResult()
	{
		return result;
	}

}
