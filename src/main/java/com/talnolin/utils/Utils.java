package com.talnolin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;

import com.talnolin.Travel.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: dates as "yyyy-MM-dd", phone numbers, sizes, scores and
 * distances.
 */
public class Utils
{
	private static final String DATE_PATTERN = "yyyy-MM-dd";

	/** A mainland mobile number: 11 digits starting with 1 and a second digit 3 to 9. */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	private static SimpleDateFormat dateFormat()
	{
		// SimpleDateFormat is not thread-safe, so each call gets its own.
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA);
	}

	public static boolean matchPhone(String phone)
	{
		return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
	}

	/**
	 * The day of the given time in milliseconds, e.g. "2015-06-01".
	 */
	public static String getTime(long time)
	{
		return dateFormat().format(new Date(time));
	}

	/**
	 * Midnight of the day a "yyyy-MM-dd" string starts with, in milliseconds; anything after the
	 * date (" 0:00:00", "T12:00:00") is ignored. A string that does not start with a date gives 0.
	 */
	public static long formatString2long(String date)
	{
		if (TextUtils.isEmpty(date))
		{
			return 0;
		}
		try
		{
			return dateFormat().parse(date.trim()).getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Number of nights between the check-in and check-out days ("yyyy-MM-dd"), as text, e.g. "2".
	 */
	public static String getInHotelDays(String startTime, String endTime)
	{
		long difference = formatString2long(endTime) - formatString2long(startTime);
		// Rounded, because a day of daylight saving time change is not 24 hours long.
		long days = Math.round(difference / (double) TimeUnit.DAYS.toMillis(1));
		return String.valueOf(days);
	}

	public static int dpToPx(Resources resources, int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
	}

	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The day n days after today, "yyyy-MM-dd".
	 */
	public static String afterNDay(int n)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return dateFormat().format(calendar.getTime());
	}

	/**
	 * The day n days after the given "yyyy-MM-dd" day, "yyyy-MM-dd".
	 */
	public static String afterNDay(String date, int n)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(formatString2long(date));
		calendar.add(Calendar.DAY_OF_MONTH, n);
		return dateFormat().format(calendar.getTime());
	}

	/**
	 * A score as sent by the server ("4.5") as a star level. Empty, "null" or a non-number gives
	 * 0.
	 */
	public static float formatScore(String score)
	{
		if (TextUtils.isEmpty(score) || "null".equals(score))
		{
			return 0;
		}
		try
		{
			return Float.parseFloat(score.trim());
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * A distance in kilometres as sent by the server, for display: under 1 km in whole metres
	 * ("350米"), from 1 km on in kilometres to one decimal ("2.4公里"). Empty, "null" or a
	 * non-number gives "".
	 */
	public static String formatDistance(Context context, String distance)
	{
		if (TextUtils.isEmpty(distance) || "null".equals(distance))
		{
			return "";
		}
		double kilometre;
		try
		{
			kilometre = Double.parseDouble(distance.trim());
		}
		catch (NumberFormatException e)
		{
			return "";
		}
		if (kilometre < 1)
		{
			long metre = Math.round(kilometre * 1000);
			return context.getString(R.string.metre_string, String.valueOf(metre));
		}
		String value = new BigDecimal(kilometre).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
		return context.getString(R.string.kilometre_string, value);
	}

	/**
	 * A filled rectangle of the colour with rounded corners of the radius in pixels (half the
	 * height gives a pill).
	 */
	public static Drawable getDefaultBackground(int radius, int color)
	{
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(radius);
		drawable.setColor(color);
		return drawable;
	}
}
