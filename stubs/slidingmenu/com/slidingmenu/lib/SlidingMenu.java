/*
 * Stand-in for SlidingMenu (com.slidingmenu.lib.SlidingMenu, the old package name): a layout that
 * takes the place of the activity's content view and holds it, with a menu view over it on the
 * left or right side, behind-width wide. The menu starts hidden; toggle() shows or hides it at once
 * (nothing slides). While it shows, a shadow drawable is drawn along its inner edge and the
 * uncovered content is darkened by the fade degree. With TOUCHMODE_FULLSCREEN a horizontal fling
 * anywhere opens the menu (towards its side) or closes it; with TOUCHMODE_NONE only toggle() does.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/** attachToActivity: the menu goes over the activity's content view (below the window decor). */
	public static final int SLIDING_CONTENT = 1;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_NONE;
	private int behindWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private float fadeDegree;
	/** Holds the menu view; it takes the touches over the menu, so they don't reach the content. */
	private final FrameLayout menuFrame;
	private final GestureDetector flingDetector;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setClickable(true);
		menuFrame.setVisibility(View.GONE);
		addView(menuFrame, menuLayoutParams());
		flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (touchModeAbove != TOUCHMODE_FULLSCREEN || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// Towards the menu's side opens it: a fling to the right opens a left menu.
				boolean open = (mode == LEFT) == (velocityX > 0);
				if (open != isMenuVisible()) {
					toggle();
				}
				return true;
			}
		});
	}

	/** LEFT or RIGHT: the side the menu shows on. */
	public void setMode(int mode) {
		this.mode = mode;
		menuFrame.setLayoutParams(menuLayoutParams());
	}

	/** TOUCHMODE_FULLSCREEN (a fling anywhere opens or closes the menu) or TOUCHMODE_NONE. */
	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The menu's width in pixels. */
	public void setBehindWidth(int width) {
		this.behindWidth = width;
		menuFrame.setLayoutParams(menuLayoutParams());
	}

	/** 0..1: how much the content beside the open menu is darkened. */
	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
		invalidate();
	}

	/**
	 * Takes the activity's content view (the children of android.R.id.content) into this layout
	 * and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		int index = 0;
		while (contentParent.getChildCount() > 0) {
			View content = contentParent.getChildAt(0);
			contentParent.removeViewAt(0);
			addView(content, index++, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The menu view, shown on the mode's side, behind-width wide; hidden until toggle(). */
	public void setMenu(View menu) {
		menuFrame.removeAllViews();
		menuFrame.addView(menu, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows the menu if it is hidden, hides it if it shows. */
	public void toggle() {
		menuFrame.setVisibility(isMenuVisible() ? View.GONE : View.VISIBLE);
		menuFrame.bringToFront();
		invalidate();
	}

	private boolean isMenuVisible() {
		return menuFrame.getVisibility() == View.VISIBLE;
	}

	private RelativeLayout.LayoutParams menuLayoutParams() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(behindWidth,
				ViewGroup.LayoutParams.MATCH_PARENT);
		params.addRule(mode == RIGHT ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
		return params;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		flingDetector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == menuFrame && isMenuVisible()) {
			// Darken the uncovered content, then draw the shadow along the menu's inner edge.
			int left = mode == RIGHT ? 0 : menuFrame.getRight();
			int right = mode == RIGHT ? menuFrame.getLeft() : getWidth();
			if (fadeDegree > 0 && right > left) {
				canvas.save();
				canvas.clipRect(left, 0, right, getHeight());
				canvas.drawColor(Color.argb((int) (Math.min(fadeDegree, 1f) * 255), 0, 0, 0));
				canvas.restore();
			}
			if (shadowDrawable != null && shadowWidth > 0) {
				int edge = mode == RIGHT ? menuFrame.getLeft() - shadowWidth : menuFrame.getRight();
				shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
				shadowDrawable.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}
}
