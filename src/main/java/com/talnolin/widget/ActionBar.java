/*
 * Builds a custom title bar from an inflated layout that holds a left back area, a title, a right
 * button area and a two-button tab strip, and offers setters for each part. The constructor reads
 * the optional title attribute from XML and sets the left area to close the hosting Activity, so
 * the view must be inflated with an Activity as its context. Callers then toggle visibility, swap
 * texts and images, attach tab listeners and mark the selected tab with setCurrentIndex.
 */
package com.talnolin.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnolin.Travel.R;

/**
 * 自定义ActionBar
 * */
public class ActionBar extends RelativeLayout implements View.OnClickListener {
	/* ui控件定义 */
	private LinearLayout mLeftView;
	private ImageView mLeftImageView;
	private TextView mLeftTextView;

	private LinearLayout mRightView;
	private ImageView mRightImageView;
	private TextView mRightTextView;

	private TextView mTitleView;
	private LinearLayout mTabView;
	private Button mTabLeftView;
	private Button mTabRightView;

	private Activity mActivity;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast throws ClassCastException if the view is inflated with a context that is not an
		// Activity; the reference is kept so a tap on the left area can finish that Activity.
		mActivity = (Activity) context;

		// 加载布局
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to this RelativeLayout,
		// so the findViewById lookups below can find them.
		layoutInflater.inflate(R.layout.widget_actionbar, this);

		mLeftView = (LinearLayout) findViewById(R.id.actionbar_left_layout);
		mLeftImageView = (ImageView) findViewById(R.id.actionbar_left_image);
		mLeftTextView = (TextView) findViewById(R.id.actionbar_left_text_tv);

		mRightView = (LinearLayout) findViewById(R.id.actionbar_right_layout);
		mRightImageView = (ImageView) findViewById(R.id.actionbar_right_image);
		mRightTextView = (TextView) findViewById(R.id.actionbar_right_text_tv);

		mTitleView = (TextView) findViewById(R.id.actionbar_title);
		mTabView = (LinearLayout) findViewById(R.id.actionbar_tabs);
		mTabLeftView = (Button) findViewById(R.id.actionbar_left_tabbtn);
		mTabRightView = (Button) findViewById(R.id.actionbar_right_tabbtn);

		// 初始化值
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ActionBar);

		// 标题属性
		CharSequence title = typedArray
				.getString(R.styleable.ActionBar_title);
		// When the XML omits the title attribute, getString returns null and the title text from
		// the layout is left in place.
		if (title != null) {
			mTitleView.setText(title);
		}

		// Recycled only after every attribute has been read; the array must not be used after this
		// call.
		typedArray.recycle();

		// This is the default back behaviour; setLeftViewOnClickListener replaces this listener,
		// since a view holds a single click listener.
		mLeftView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the left area is registered with this listener, so any other id falls through to
		// default.
		case R.id.actionbar_left_layout:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示或隐藏返回按钮
	 * 
	 * @param isEnabled
	 */
	public void setDisplayLeftViewEnabled(final boolean isEnabled) {
		// GONE rather than INVISIBLE, so a hidden area also gives up its space in the bar.
		mLeftView.setVisibility(isEnabled == true ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置返回按钮图片资源
	 * 
	 * @param resId
	 *            图片资源
	 */
	public void setLeftImage(int resId) {
		mLeftImageView.setImageResource(resId);
	}

	/**
	 * 设置返回按钮图片资源
	 * 
	 * @param drawable
	 *            图片资源
	 */
	public void setLeftImage(Drawable drawable) {
		mLeftImageView.setImageDrawable(drawable);
	}

	/**
	 * 设置左侧文本
	 * 
	 * @param resid
	 *            文本id
	 */
	public void setLeftText(int resid) {
		mLeftTextView.setText(resid);
	}

	/**
	 * 设置左侧文本
	 * 
	 * @param text
	 *            文本
	 **/
	public void setLeftText(String text) {
		mLeftTextView.setText(text);
	}

	/**
	 * 显示或隐藏标题
	 * 
	 * @param isEnabled
	 */
	public void setDisplayTitleEnabled(boolean isEnabled) {
		mTitleView.setVisibility(isEnabled == true ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 *            标题
	 */
	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	/**
	 * 设置标题
	 * 
	 * @param resid
	 *            标题资源ID
	 */
	public void setTitle(int resid) {
		mTitleView.setText(resid);
	}

	/**
	 * 显示或隐藏tab布局
	 * 
	 * @param isEnabled
	 */
	public void setDisplayTabViewEnabled(boolean isEnabled) {
		// The tab buttons keep their texts and selection while hidden, so showing the strip again
		// restores them as they were.
		mTabView.setVisibility(isEnabled == true ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置左侧文本
	 * 
	 * @param text
	 *            文本
	 */
	public void setLeftTabText(String text) {
		mTabLeftView.setText(text);
	}

	/**
	 * 设置左侧文本
	 * 
	 * @param resid
	 *            文本id
	 */
	public void setLeftTabText(int resid) {
		mTabLeftView.setText(resid);
	}

	/**
	 * 设置右侧文本
	 * 
	 * @param text
	 *            文本
	 */
	public void setRightTabText(String text) {
		mTabRightView.setText(text);
	}

	/**
	 * 设置Tab左按钮的点击事件
	 * 
	 * @param l
	 *            点击事件
	 */
	public void setLeftTabOnClickListener(OnClickListener l) {
		mTabLeftView.setOnClickListener(l);
	}

	/**
	 * 设置Tab右按钮的点击事件
	 * 
	 * @param l
	 *            点击事件
	 */
	public void setRightTabOnClickListener(OnClickListener l) {
		mTabRightView.setOnClickListener(l);
	}

	/**
	 * 设置右侧文本
	 * 
	 * @param resid
	 *            文本id
	 */
	public void setRightTabText(int resid) {
		mTabRightView.setText(resid);
	}

	/**
	 * 显示或隐藏右侧按钮
	 * 
	 * @param isEnabled
	 */
	public void setDisplayRightViewEnabled(final boolean isEnabled) {
		mRightView.setVisibility(isEnabled == true ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置右侧按钮图片资源
	 * 
	 * @param resId
	 *            图片资源
	 */
	public void setRightImage(int resId) {
		mRightImageView.setImageResource(resId);
	}

	/**
	 * 设置右侧按钮图片
	 * 
	 * @param drawable
	 *            图片
	 */
	public void setRightImage(Drawable drawable) {
		mRightImageView.setImageDrawable(drawable);
	}

	/**
	 * 设置右侧文本
	 * 
	 * @param resid
	 *            文本id
	 */
	public void setRightText(int resid) {
		mRightTextView.setText(resid);
	}

	/**
	 * 设置右侧文本
	 * 
	 * @param text
	 *            文本
	 **/
	public void setRightText(String text) {
		mRightTextView.setText(text);
	}

	/**
	 * 设置左侧按钮的点击事件
	 * 
	 * @param l
	 *            点击事件
	 */
	public void setLeftViewOnClickListener(OnClickListener l) {
		// Replaces the finish-on-click listener set in the constructor, so the caller's listener
		// decides whether the Activity closes.
		mLeftView.setOnClickListener(l);
	}

	/**
	 * 设置右侧按钮的点击事件
	 * 
	 * @param l
	 *            点击事件
	 */
	public void setRightViewOnClickListener(OnClickListener l) {
		// Unlike the left area, the right area has no default listener and does nothing on a tap
		// until one is set here.
		mRightView.setOnClickListener(l);
	}

	/***
	 * 设置当前页面
	 * 
	 * index=0 左边的按钮 index=1 右边的按钮 index != 1 || 0 重置两个按钮
	 * 
	 */
	public void setCurrentIndex(int index) {
		// Keeps at most one tab selected. For example, setCurrentIndex(1) selects the right button
		// and clears the left one, while any other value such as 2 or -1 clears both.
		switch (index) {
		case 0:
			mTabLeftView.setSelected(true);
			mTabRightView.setSelected(false);
			break;
		case 1:
			mTabLeftView.setSelected(false);
			mTabRightView.setSelected(true);
			break;
		default:
			mTabLeftView.setSelected(false);
			mTabRightView.setSelected(false);
			break;
		}
	}
}
