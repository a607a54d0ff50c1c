/*
 * Shows text cut to four lines with an arrow under it, and switches between the cut and the full
 * text when the layout is tapped. setText and onClick only set mRelayout and request a layout.
 * onMeasure then measures the text with no limit and, when it runs past four lines, applies the
 * limit if collapsed, shows the arrow and measures again. Measures that follow with mRelayout
 * clear take one plain pass and keep the last decision.
 */
package com.talnolin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;

/**
 * 可展开/收起的文本：默认只显示前几行，点击后显示全文，再次点击收起。
 * The expand/collapse arrow shows only when the text is longer than the collapsed lines.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

	/**
	 * Line limit of the collapsed state; text with more lines than this gets the arrow and can be
	 * toggled.
	 */
	private static final int MAX_COLLAPSED_LINES = 4;

	private TextView mTextView;
	private ImageView mToggleImage;
	private boolean mCollapsed = true;
	/** Set when the text or the state changed, so the next measure decides the lines again. */
	private boolean mRelayout;

	public ExpandableTextView(Context context) {
		super(context);
		init(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		mTextView = new TextView(context);
		addView(mTextView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mToggleImage = new ImageView(context);
		mToggleImage.setImageResource(R.drawable.ic_expand_small_holo_light);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.RIGHT;
		addView(mToggleImage, lp);
		mToggleImage.setVisibility(View.GONE);
		setOnClickListener(this);
	}

	public void setText(String text) {
		mRelayout = true;
		mTextView.setText(text);
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		// The arrow is visible only after a measure found more than four lines, so taps on short
		// text change nothing.
		if (mToggleImage.getVisibility() != View.VISIBLE) {
			return;
		}
		mCollapsed = !mCollapsed;
		mToggleImage.setImageResource(mCollapsed ? R.drawable.ic_expand_small_holo_light
				: R.drawable.ic_collapse_small_holo_light);
		mRelayout = true;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mRelayout) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		mRelayout = false;
		// 先按全文测量，得到总行数
		mToggleImage.setVisibility(View.GONE);
		// Lifting the limit first gives the true line count; otherwise a collapsed view would
		// report at most four lines and could never show the arrow.
		mTextView.setMaxLines(Integer.MAX_VALUE);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mTextView.getLineCount() <= MAX_COLLAPSED_LINES) {
			return;
		}
		if (mCollapsed) {
			mTextView.setMaxLines(MAX_COLLAPSED_LINES);
		}
		mToggleImage.setVisibility(View.VISIBLE);
		// Measured again because the line limit and the now visible arrow both change the height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
