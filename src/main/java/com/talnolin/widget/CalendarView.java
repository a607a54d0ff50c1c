/*
 * Draws a month as a row of week names over a 6 x 7 grid of days, and reports taps and month
 * changes. showCalendar fills three index-aligned arrays for the 42 cells (date string, day
 * number, in-month flag). onDraw paints those cells, with any background from mDayBgRes keyed by
 * the same date string. onTouchEvent maps a tap back to a cell index into the arrays. lastMonth
 * and nextMonth wrap the year and then notify the date-changed listener; showCalendar itself
 * notifies no one.
 */
package com.talnolin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 月历控件：一行星期标题，下面 6 行 x 7 列的日期（周日在第一列）。
 * Months are numbered 1 to 12 as people write them. Days of the previous and next month fill
 * the first and last rows in grey. Dates are "yyyy-MM-dd".
 */
public class CalendarView extends View {

	private static final int ROWS = 6;
	private static final int COLUMNS = 7;
	private static final String[] WEEK_NAMES = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Shared by showCalendar and onDraw so cell dates and today's string have one format, which
	 * lets them be compared with equals and used as mDayBgRes keys.
	 */
	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLinePaint = new Paint();

	private int mYear;
	/** 1 to 12 */
	private int mMonth;
	/** The 42 dates shown, row by row. */
	private final String[] mCellDates = new String[ROWS * COLUMNS];
	/**
	 * Day of month and whether the cell belongs to mMonth, at the same index as mCellDates.
	 */
	private final int[] mCellDays = new int[ROWS * COLUMNS];
	private final boolean[] mCellInMonth = new boolean[ROWS * COLUMNS];
	/** Date to background resource (a drawable or a colour resource). */
	private final Map<String, Integer> mDayBgRes = new HashMap<String, Integer>();

	/**
	 * Where the last ACTION_DOWN landed; ACTION_UP compares its cell with this one to tell a tap
	 * from a drag across days.
	 */
	private float mDownX, mDownY;

	private OnCalendarClickListener mOnCalendarClickListener;
	private OnCalendarDateChangedListener mOnCalendarDateChangedListener;

	public CalendarView(Context context) {
		super(context);
		init();
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// Text of 15 dp; getWeekHeight derives the header height from this size, so changing it
		// resizes the header too.
		mTextPaint.setTextSize(15 * density);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so adding 1 gives the 1-to-12 month this view uses.
		showCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
	}

	/**
	 * Shows the given month; month is 1 to 12.
	 */
	public void showCalendar(int year, int month) {
		mYear = year;
		mMonth = month;
		Calendar c = Calendar.getInstance();
		// clear() resets the time of day to midnight before the date is set, so the day arithmetic
		// starts from a clean date.
		c.clear();
		c.set(year, month - 1, 1);
		// 从本月1号所在那一周的周日开始
		c.add(Calendar.DAY_OF_MONTH, -(c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		// Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), the start moves back 3 days, so
		// cells 0 to 2 hold the previous month's last days in grey and the 1st lands in cell 3.
		for (int i = 0; i < mCellDates.length; i++) {
			mCellDates[i] = mDateFormat.format(c.getTime());
			mCellDays[i] = c.get(Calendar.DAY_OF_MONTH);
			mCellInMonth[i] = c.get(Calendar.MONTH) == month - 1;
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Only a redraw is needed, because onMeasure depends on the width alone and not on the
		// month.
		invalidate();
	}

	public void lastMonth() {
		// Month 1 wraps to December of the previous year; nextMonth mirrors this at 12.
		if (mMonth == 1) {
			showCalendar(mYear - 1, 12);
		} else {
			showCalendar(mYear, mMonth - 1);
		}
		notifyDateChanged();
	}

	public void nextMonth() {
		if (mMonth == 12) {
			showCalendar(mYear + 1, 1);
		} else {
			showCalendar(mYear, mMonth + 1);
		}
		notifyDateChanged();
	}

	/**
	 * @return the month shown, 1 to 12
	 */
	public int getCalendarMonth() {
		return mMonth;
	}

	/**
	 * @return today
	 */
	public Date getThisday() {
		// A fresh Date on each call, so onDraw's highlight of today follows the clock.
		return new Date();
	}

	/**
	 * Marks a day with a background.
	 *
	 * @param date "yyyy-MM-dd"; null or empty is ignored
	 * @param bgRes a drawable or colour resource drawn behind the day
	 */
	public void setCalendarDayBgColor(String date, int bgRes) {
		if (TextUtils.isEmpty(date)) {
			return;
		}
		// Keyed by the exact date string, so a date must be zero-padded "yyyy-MM-dd" to match a
		// cell; a later call for the same date replaces its resource.
		mDayBgRes.put(date, bgRes);
		invalidate();
	}

	public void removeAllBgColor() {
		mDayBgRes.clear();
		invalidate();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mOnCalendarClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mOnCalendarDateChangedListener = listener;
	}

	private void notifyDateChanged() {
		if (mOnCalendarDateChangedListener != null) {
			mOnCalendarDateChangedListener.onCalendarDateChanged(mYear, mMonth);
		}
	}

	private float getWeekHeight() {
		// The header row is twice the text size tall.
		return mTextPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// 日期格子为正方形，加上星期标题行
		int wanted = (int) (width * ROWS / COLUMNS + getWeekHeight());
		// Example: a width of 700 px with 15 dp text at density 2 (30 px) wants 700*6/7 + 60 = 660
		// px; resolveSize keeps that unless the parent's spec limits it.
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float weekHeight = getWeekHeight();
		float cellWidth = getWidth() / (float) COLUMNS;
		// Cell height comes from the actual height, so when the parent gives more or less than
		// wanted, the cells stop being square.
		float cellHeight = (getHeight() - weekHeight) / ROWS;
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// drawText takes a baseline, so this shift puts the text's vertical centre on the given y.
		float textOffset = -(fm.ascent + fm.descent) / 2;

		// 星期标题
		mTextPaint.setColor(Color.GRAY);
		for (int col = 0; col < COLUMNS; col++) {
			canvas.drawText(WEEK_NAMES[col], cellWidth * col + cellWidth / 2,
					weekHeight / 2 + textOffset, mTextPaint);
		}
		canvas.drawLine(0, weekHeight, getWidth(), weekHeight, mLinePaint);

		String today = mDateFormat.format(getThisday());
		for (int i = 0; i < mCellDates.length; i++) {
			int row = i / COLUMNS;
			int col = i % COLUMNS;
			float left = cellWidth * col;
			float top = weekHeight + cellHeight * row;
			Integer bgRes = mDayBgRes.get(mCellDates[i]);
			if (bgRes != null) {
				// getDrawable turns a colour resource into a ColorDrawable as well as loading a
				// drawable, which is why either kind works here.
				Drawable bg = getResources().getDrawable(bgRes);
				bg.setBounds((int) left, (int) top, (int) (left + cellWidth),
						(int) (top + cellHeight));
				bg.draw(canvas);
			}
			// Out-of-month days stay grey even when they are today; the red highlight applies only
			// inside the shown month.
			if (!mCellInMonth[i]) {
				mTextPaint.setColor(Color.LTGRAY);
			} else if (today.equals(mCellDates[i])) {
				mTextPaint.setColor(Color.RED);
			} else {
				mTextPaint.setColor(Color.DKGRAY);
			}
			canvas.drawText(String.valueOf(mCellDays[i]), left + cellWidth / 2,
					top + cellHeight / 2 + textOffset, mTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			// Returning true on DOWN is what lets the view receive the matching UP.
			return true;
		case MotionEvent.ACTION_UP:
			int index = getCellIndex(event.getX(), event.getY());
			// A tap: down and up on the same day.
			if (index >= 0 && index == getCellIndex(mDownX, mDownY)
					&& mOnCalendarClickListener != null) {
				mOnCalendarClickListener.onCalendarClick(index / COLUMNS, index % COLUMNS,
						mCellDates[index]);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/**
	 * @return the index of the day under (x, y), or -1 off the days
	 */
	private int getCellIndex(float x, float y) {
		float weekHeight = getWeekHeight();
		// A point on the header or outside the view is not a day.
		if (x < 0 || x >= getWidth() || y < weekHeight || y >= getHeight()) {
			return -1;
		}
		int col = (int) (x / (getWidth() / (float) COLUMNS));
		int row = (int) ((y - weekHeight) / ((getHeight() - weekHeight) / ROWS));
		// Keeps a float-rounding result at the bottom or right edge from indexing past the 42
		// cells.
		if (row >= ROWS || col >= COLUMNS) {
			return -1;
		}
		return row * COLUMNS + col;
	}

	public interface OnCalendarClickListener {
		/**
		 * @param row 0 to 5, the week row
		 * @param col 0 (Sunday) to 6 (Saturday)
		 * @param dateFormat the day, "yyyy-MM-dd"
		 */
		public void onCalendarClick(int row, int col, String dateFormat);
	}

	/**
	 * Called only from lastMonth and nextMonth, after the new month has been shown.
	 */
	public interface OnCalendarDateChangedListener {
		/**
		 * @param month 1 to 12
		 */
		public void onCalendarDateChanged(int year, int month);
	}
}
