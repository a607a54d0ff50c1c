/*
 * Lets the user pick one travel date, or a check-in and check-out pair, on a CalendarView, and
 * returns the choice to the calling activity. initWidget reads the "mode" extra and, in single
 * mode, the preselected "time" extra, then opens the matching month. Calendar clicks update mDate
 * and mEndDate and highlight them. The month header follows the view through the date-changed
 * listener. The action-bar confirm button puts the chosen strings into the result Intent and
 * finishes.
 */
package com.talnolin.Travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnolin.android.BaseActivity;
import com.talnolin.utils.Utils;
import com.talnolin.widget.ActionBar;
import com.talnolin.widget.CalendarView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class JourneyDateActivity extends BaseActivity{
	
	private TextView mCalendarMonthTv;
	private RelativeLayout mPreMonthBtn, mNextMonthBtn;
	private CalendarView mCalendarView;
	/**
	 * Selected date as a yyyy-MM-dd string; in double mode it is the start date and stays null
	 * until the first valid click.
	 */
	private String mDate = null;
	private String mEndDate = null;
	/**
	 * Today's date in the same format, used as the lower bound for clicks and as the month that
	 * opens by default.
	 */
	private String mToday ;
	public static final int MODE_FOR_SINGLE_DATE = 0;
	public static final int MODE_FOR_DOUBLE_DATE = 1;
	private int mMode = MODE_FOR_SINGLE_DATE;

	@Override
	public void asnycThread(Message msg) {
		
	}

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_journey_date);
		
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setDisplayRightViewEnabled(true);
		actionBar.setRightText(R.string.confirm);
		actionBar.setRightViewOnClickListener(this);
		
        mCalendarMonthTv = (TextView) findViewById(R.id.popupwindow_calendar_month);
        mCalendarView = (CalendarView) findViewById(R.id.popupwindow_calendar);
        DateFormat pDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mToday = pDateFormat.format(mCalendarView.getThisday());
        // The caller must supply this extra, since the title, the opening month and the later
        // click handling all branch on it.
        mMode = this.getIntent().getExtras().getInt("mode");
        if(mMode == MODE_FOR_SINGLE_DATE){
        	actionBar.setTitle("选择出行时间");
        	mDate = this.getIntent().getExtras().getString("time");
        	// With no preselected time, today is used so the month parsing below always has a date
        	// to work on.
        	if(TextUtils.isEmpty(mDate)){
        		mDate = mToday;
        	}
        	// In a yyyy-MM-dd string the first dash is at index 4 and the last at 7, so characters
        	// 5–6 give the month, e.g. "07" parses to 7.
        	int year = Integer.parseInt(mDate.substring(0, mDate.indexOf("-")));
        	int month = Integer.parseInt(mDate.substring(mDate.indexOf("-") + 1,
        			mDate.lastIndexOf("-")));
        	mCalendarMonthTv.setText(new StringBuilder().append(year).append("年")
                    .append(month).append("月").toString());
        	mCalendarView.showCalendar(year, month);
        	mCalendarView.setCalendarDayBgColor(mDate, R.drawable.calendar_date_focused);
        }else{
        	actionBar.setTitle("选择入住时间");
        	int year = Integer.parseInt(mToday.substring(0, mToday.indexOf("-")));
        	int month = Integer.parseInt(mToday.substring(mToday.indexOf("-") + 1,
        			mToday.lastIndexOf("-")));
        	mCalendarMonthTv.setText(new StringBuilder().append(year).append("年")
                    .append(month).append("月").toString());
        	mCalendarView.showCalendar(year, month);
        }
		

        mCalendarView.setOnCalendarClickListener(mOnCalendarClickListener);
        mCalendarView.setOnCalendarDateChangedListener(mOnCalendarDateChangedListener);
        mPreMonthBtn = (RelativeLayout) findViewById(R.id.popupwindow_calendar_last_month);
        mPreMonthBtn.setOnClickListener(this);
        mNextMonthBtn = (RelativeLayout) findViewById(R.id.popupwindow_calendar_next_month);
        mNextMonthBtn.setOnClickListener(this);
	}
	
	private CalendarView.OnCalendarClickListener mOnCalendarClickListener = new CalendarView.OnCalendarClickListener() {
		
		@Override
		public void onCalendarClick(int row, int col, String dateFormat) {
				// Dates are compared through their long values; a negative difference means the
				// clicked day is before today, so it is rejected.
				long mToraydeta = Utils.formatString2long(dateFormat) - Utils.formatString2long(mToday);
				if(mToraydeta < 0){
					Toast.makeText(JourneyDateActivity.this, "出行时间不能小于今天", Toast.LENGTH_SHORT).show();
				}else{
					int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
					// A day of the neighbouring month was clicked: switch to that month
					if(mCalendarView.getCalendarMonth() - month == 1  || mCalendarView.getCalendarMonth() - month == -11){
						mCalendarView.lastMonth();
					}else if(month - mCalendarView.getCalendarMonth() == 1  || month - mCalendarView.getCalendarMonth() == -11){
						mCalendarView.nextMonth();
					}else{
						// Only days of the shown month reach this point; earlier highlights are
						// cleared so only the current selection is drawn.
						mCalendarView.removeAllBgColor();
						if(mMode == MODE_FOR_SINGLE_DATE){
							mDate = dateFormat;
							mCalendarView.setCalendarDayBgColor(mDate, R.drawable.calendar_date_focused);
						}else{
							if(TextUtils.isEmpty(mDate)){
								mDate = dateFormat;
								mCalendarView.setCalendarDayBgColor(mDate, R.drawable.calendar_date_focused);
							}else{
								// An earlier click replaces the start, and a later or equal click
								// becomes the end, so the start never comes after the end.
								if(Utils.formatString2long(dateFormat) - Utils.formatString2long(mDate) < 0){
									mDate = dateFormat;
								}else{
									mEndDate = dateFormat;
								}
								mCalendarView.setCalendarDayBgColor(mDate, R.drawable.calendar_date_focused);
								mCalendarView.setCalendarDayBgColor(mEndDate, R.drawable.calendar_date_focused);
							}
						}
						
					}
				}
		}
	};
	
	private CalendarView.OnCalendarDateChangedListener mOnCalendarDateChangedListener = new CalendarView.OnCalendarDateChangedListener() {
		
		@Override
		public void onCalendarDateChanged(int year, int month) {
			// Keeps the header text in step when the calendar pages to another month.
			mCalendarMonthTv.setText(new StringBuilder().append(year).append("年")
                    .append(month).append("月").toString());
		}

        
    };

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.popupwindow_calendar_last_month:
			mCalendarView.lastMonth();
			break;

		case R.id.popupwindow_calendar_next_month:
			mCalendarView.nextMonth();
			break;
			
		case R.id.actionbar_right_layout:

			// Single mode returns mDate under "time" without a check, while double mode needs both
			// dates before it returns "startTime" and "endTime".
			if(mMode == MODE_FOR_SINGLE_DATE){
				Intent intent = new Intent();
				intent.putExtra("time", mDate);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				if(TextUtils.isEmpty(mDate) || TextUtils.isEmpty(mEndDate)){
					Toast.makeText(this, "请选择入住时间和离开时间!", Toast.LENGTH_SHORT).show();
				}else{
					Intent in = new Intent();
					in.putExtra("startTime", mDate);
					in.putExtra("endTime", mEndDate);
					setResult(RESULT_OK, in);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}
}
