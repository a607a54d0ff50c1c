package com.talnolin.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数量加减控件：减号按钮、数量输入框、加号按钮，数量在 1 到最大值之间。
 * Every change of the number, by a button or by typing, is reported through
 * OnNumChangeListener with the action "up" (plus), "down" (minus) or "input" (typed).
 */
public class UpDownView extends LinearLayout implements View.OnClickListener {

	private static final String ACTION_UP = "up";
	private static final String ACTION_DOWN = "down";
	private static final String ACTION_INPUT = "input";

	private static final int MIN_NUMBER = 1;

	private Button mMinusBtn;
	private Button mPlusBtn;
	private EditText mNumberEdit;
	private int mNumber;
	private int mMaxNumber = Integer.MAX_VALUE;
	private OnNumChangeListener mOnNumChangeListener;
	/** True while the view itself writes the number, so the text watcher ignores it. */
	private boolean mIsSettingText;

	/**
	 * @param number the number shown at first, e.g. 1 room or 1 person
	 */
	public UpDownView(Context context, int number) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mNumber = Math.max(MIN_NUMBER, number);

		mMinusBtn = new Button(context);
		mMinusBtn.setText("-");
		mMinusBtn.setOnClickListener(this);

		mNumberEdit = new EditText(context);
		mNumberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		mNumberEdit.setGravity(Gravity.CENTER);
		mNumberEdit.setSingleLine(true);
		mNumberEdit.setMinEms(3);

		mPlusBtn = new Button(context);
		mPlusBtn.setText("+");
		mPlusBtn.setOnClickListener(this);
		for (Button button : new Button[] { mMinusBtn, mPlusBtn }) {
			// 按钮大小由背景图决定
			button.setMinWidth(0);
			button.setMinimumWidth(0);
			button.setMinHeight(0);
			button.setMinimumHeight(0);
		}

		addView(mMinusBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(mNumberEdit, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		addView(mPlusBtn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		showNumber();
		mNumberEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mIsSettingText) {
					return;
				}
				// 手动输入：只接受范围内的数字，其他输入不改变数量
				try {
					int number = Integer.parseInt(s.toString());
					if (number >= MIN_NUMBER && number <= mMaxNumber && number != mNumber) {
						mNumber = number;
						notifyChange(ACTION_INPUT);
					}
				} catch (NumberFormatException e) {
					// not a number (empty or too long): the count stays as it was
				}
			}
		});
		mNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field shows the number in force again.
				if (!hasFocus) {
					showNumber();
				}
			}
		});
	}

	public void setMaxNumber(int max) {
		mMaxNumber = Math.max(MIN_NUMBER, max);
		if (mNumber > mMaxNumber) {
			mNumber = mMaxNumber;
			showNumber();
			notifyChange(ACTION_INPUT);
		}
	}

	/**
	 * @param plusRes background of the plus button
	 * @param minusRes background of the minus button
	 */
	public void setButtonBgResource(int plusRes, int minusRes) {
		mPlusBtn.setBackgroundResource(plusRes);
		mMinusBtn.setBackgroundResource(minusRes);
	}

	public void setEditTextBgResource(int res) {
		mNumberEdit.setBackgroundResource(res);
	}

	public void setOnNumChangeListener(OnNumChangeListener listener) {
		mOnNumChangeListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v == mPlusBtn) {
			if (mNumber < mMaxNumber) {
				mNumber++;
				showNumber();
				notifyChange(ACTION_UP);
			}
		} else if (v == mMinusBtn) {
			if (mNumber > MIN_NUMBER) {
				mNumber--;
				showNumber();
				notifyChange(ACTION_DOWN);
			}
		}
	}

	private void showNumber() {
		mIsSettingText = true;
		mNumberEdit.setText(String.valueOf(mNumber));
		mNumberEdit.setSelection(mNumberEdit.getText().length());
		mIsSettingText = false;
		mMinusBtn.setEnabled(mNumber > MIN_NUMBER);
		mPlusBtn.setEnabled(mNumber < mMaxNumber);
	}

	private void notifyChange(String action) {
		if (mOnNumChangeListener != null) {
			mOnNumChangeListener.onNumChange(this, mNumber, action);
		}
	}

	public interface OnNumChangeListener {
		/**
		 * @param view this UpDownView
		 * @param num the new number
		 * @param action "up", "down" or "input"
		 */
		public void onNumChange(View view, int num, String action);
	}
}
