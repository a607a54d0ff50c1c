package com.talnolin.widget.path;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Path风格的弹出菜单：角落里一个中心按钮，点击后一排子按钮沿四分之一圆弧展开，再点收起。
 * The item buttons have the ids 100, 101, ... in the order of the icons given to init; a click
 * on one closes the menu and is passed to the listener of setButtonsOnClickListener.
 */
public class ComposerLayout extends RelativeLayout {

	/** 中心按钮在右下角，子按钮向左上方展开 */
	public static final int RIGHTBOTTOM = 0;

	private static final int ITEM_ID_BASE = 100;

	private ImageView mCenterButton;
	private ImageView[] mItemButtons = new ImageView[0];
	private boolean mIsOpen;
	private int mRadius;
	private int mDuration;
	private View.OnClickListener mButtonsOnClickListener;

	public ComposerLayout(Context context) {
		super(context);
	}

	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param itemIcons icons of the item buttons; button i gets the id 100 + i
	 * @param centerBg background of the centre button, 0 for none
	 * @param centerIcon icon of the centre button
	 * @param position corner of the centre button: RIGHTBOTTOM
	 * @param radius distance in pixels of the opened items from the centre button
	 * @param duration milliseconds the opening and closing take
	 */
	public void init(int[] itemIcons, int centerBg, int centerIcon, int position, int radius,
			int duration) {
		removeAllViews();
		mRadius = radius;
		mDuration = duration;
		mIsOpen = false;
		int margin = (int) (16 * getResources().getDisplayMetrics().density);

		mItemButtons = new ImageView[itemIcons.length];
		for (int i = 0; i < itemIcons.length; i++) {
			ImageView item = new ImageView(getContext());
			item.setId(ITEM_ID_BASE + i);
			item.setImageResource(itemIcons[i]);
			item.setVisibility(View.GONE);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
					if (mButtonsOnClickListener != null) {
						mButtonsOnClickListener.onClick(v);
					}
				}
			});
			addView(item, cornerParams(position, margin));
			mItemButtons[i] = item;
		}

		// 中心按钮放在最上层
		mCenterButton = new ImageView(getContext());
		if (centerBg != 0) {
			mCenterButton.setBackgroundResource(centerBg);
		}
		mCenterButton.setImageResource(centerIcon);
		mCenterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsOpen) {
					close();
				} else {
					open();
				}
			}
		});
		addView(mCenterButton, cornerParams(position, margin));
	}

	public void setButtonsOnClickListener(View.OnClickListener listener) {
		mButtonsOnClickListener = listener;
	}

	private RelativeLayout.LayoutParams cornerParams(int position, int margin) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (position == RIGHTBOTTOM) {
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.rightMargin = margin;
			lp.bottomMargin = margin;
		}
		return lp;
	}

	/**
	 * The items fly out from under the centre button to evenly spaced points of a quarter circle,
	 * from straight left to straight up.
	 */
	private void open() {
		mIsOpen = true;
		int count = mItemButtons.length;
		for (int i = 0; i < count; i++) {
			double angle = count > 1 ? Math.PI / 2 * i / (count - 1) : Math.PI / 4;
			final ImageView item = mItemButtons[i];
			item.animate().cancel();
			item.setVisibility(View.VISIBLE);
			item.animate()
					.translationX((float) (-mRadius * Math.cos(angle)))
					.translationY((float) (-mRadius * Math.sin(angle)))
					.rotation(360)
					.setDuration(mDuration);
		}
		mCenterButton.animate().rotation(45).setDuration(mDuration);
	}

	private void close() {
		mIsOpen = false;
		for (final ImageView item : mItemButtons) {
			item.animate().cancel();
			item.animate()
					.translationX(0)
					.translationY(0)
					.rotation(0)
					.setDuration(mDuration)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// 收起后隐藏，不再响应点击
							item.setVisibility(View.GONE);
						}
					});
		}
		mCenterButton.animate().rotation(0).setDuration(mDuration);
	}
}
